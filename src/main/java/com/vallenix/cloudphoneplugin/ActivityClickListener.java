/*
 * Routes a click on a settings row to a static PluginActivity handler chosen by a fixed index,
 * passing along the held activity and the clicked view. Each instance carries one index, so
 * telling rows apart takes one instance per row. The index is final, so the handler an instance
 * calls never changes after construction.
 */
package com.vallenix.cloudphoneplugin;

import android.view.View;

// Click listener delegating to PluginActivity handlers
public final class ActivityClickListener implements View.OnClickListener {

    /**
     * Passed as the first argument to whichever handler runs; the listener keeps no other state
     * about it.
     */
    public final PluginActivity activity;

    /**
     * Picks the PluginActivity handler in onClick. 0 to 13 map to the row handlers, in row order; any other
     * value, negative ones included, falls to onButtonToStoreClick.
     */
    public final int caseIndex;

    public ActivityClickListener(PluginActivity activity, int index) {
        this.caseIndex = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The view given by the framework is forwarded as is, so a handler can tell which widget
        // was clicked; nothing is returned or consumed here.
        switch(this.caseIndex) {
            case 0:
                PluginActivity.onRootRowClick(this.activity, view);
                break;
            case 1:
                PluginActivity.onHideAppRowClick(this.activity, view);
                break;
            case 2:
                PluginActivity.onKeepProcessRowClick(this.activity, view);
                break;
            case 3:
                PluginActivity.onKeepForegroundRowClick(this.activity, view);
                break;
            case 4:
                PluginActivity.onMemoryMonitorRowClick(this.activity, view);
                break;
            case 5:
                PluginActivity.onStartOnBootRowClick(this.activity, view);
                break;
            case 6:
                PluginActivity.onRestartOnTimeRowClick(this.activity, view);
                break;
            case 7:
                PluginActivity.onProxyRowClick(this.activity, view);
                break;
            case 8:
                PluginActivity.onVirtualLocationRowClick(this.activity, view);
                break;
            case 9:
                PluginActivity.onModelConfigRowClick(this.activity, view);
                break;
            case 10:
                PluginActivity.onResetAndroidIdRowClick(this.activity, view);
                break;
            case 11:
                PluginActivity.onClearMemoryRowClick(this.activity, view);
                break;
            case 12:
                PluginActivity.onAppBackupRecoveryRowClick(this.activity, view);
                break;
            case 13:
                PluginActivity.onDeviceBackupRecoveryRowClick(this.activity, view);
                break;
            default:
                PluginActivity.onButtonToStoreClick(this.activity, view);
        }
    }
}
