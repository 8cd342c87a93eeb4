/*
 * Wraps one deferred call in a Runnable so it can be posted and run later. kind picks which static
 * handler gets arg, and arg is cast to the type that handler takes. Kinds 0 to 5 go to the
 * settings, app-info and alert-update handlers, and any other kind treats arg as a TextView.
 */
package com.vallenix.cloudphoneplugin;

import android.content.Context;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.databinding.ItemDeviceConfigAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemLocationAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemMemoryMonitorAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemProxySubAlertBinding;
import com.vallenix.cloudphoneplugin.tools.Setting;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object arg;

    public ActionRunnable(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // A kind that does not match its arg's type is not caught at construction; it throws
        // ClassCastException here, when the runnable runs.
        switch (kind) {
            default:
                PluginActivity.updateTextView(((TextView) arg));
                return;
            case 0:
                BootReceiver.applyConfig(((Setting) arg));
                return;
            case 1:
                GetAppInfoService.collectAppInfo(((Context) arg));
                return;
            case 2:
                PluginActivity.updateDeviceConfigAlert(((ItemDeviceConfigAlertBinding) arg));
                return;
            case 3:
                PluginActivity.updateMemoryMonitorAlert(((ItemMemoryMonitorAlertBinding) arg));
                return;
            case 4:
                PluginActivity.updateProxySubAlert(((ItemProxySubAlertBinding) arg));
                return;
            case 5:
                PluginActivity.updateLocationAlert(((ItemLocationAlertBinding) arg));
                return;
        }
    }
}
