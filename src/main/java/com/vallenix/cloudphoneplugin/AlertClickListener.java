/*
 * Handles the OK and None buttons of the proxy dialog by forwarding the activity, the dialog's
 * view binding, the dialog itself and the clicked view to one of two static PluginActivity
 * handlers.
 */
package com.vallenix.cloudphoneplugin;

import android.app.AlertDialog;
import android.view.View;

import com.vallenix.cloudphoneplugin.databinding.ItemProxyAlertBinding;

// Click listener delegating to PluginActivity handlers
public final class AlertClickListener implements View.OnClickListener {

    public final PluginActivity activity;

    public final ItemProxyAlertBinding binding;

    public final int caseIndex;

    /**
     * Passed unchanged to both handlers together with the binding, so each one works on the same
     * dialog instance.
     */
    public final android.app.AlertDialog dialog;

    public AlertClickListener(PluginActivity activity, ItemProxyAlertBinding binding, android.app.AlertDialog dialog, int index) {
        this.caseIndex = index;
        this.activity = activity;
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Only index 0 has its own handler; any other value goes to
        // onProxyNoneClick.
        switch(this.caseIndex) {
            case 0:
                PluginActivity.onProxyOkClick(this.activity, this.binding, this.dialog, view);
                break;
            default:
                PluginActivity.onProxyNoneClick(this.activity, this.binding, this.dialog, view);
        }
    }
}
