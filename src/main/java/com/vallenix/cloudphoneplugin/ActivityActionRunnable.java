/*
 * Deferred call bound to an activity. run casts activity to LoadActivity for kinds 0 and 1 and to
 * PluginActivity for every other kind, then passes arg as the string, callback, shell or dialog
 * the chosen handler takes; unlisted kinds show arg as text.
 */
package com.vallenix.cloudphoneplugin;

import android.app.Activity;

import shell.SuShell;

import app.core.ActionCallback;
import app.core.LoadingDialog;

public final class ActivityActionRunnable implements Runnable {
    public final int kind;
    public final Activity activity;
    public final Object arg;

    /**
     * kind comes last here, after activity and arg, unlike ActionRunnable's (kind, arg) order.
     */
    public ActivityActionRunnable(Activity activity, Object arg, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                PluginActivity.showTextAction(((PluginActivity) activity), (String) arg);
                return;
            case 0:
                LoadActivity.handleOpenUpdateUrl(((LoadActivity) activity), (String) arg);
                return;
            case 1:
                LoadActivity.handleClearEnvironment(((LoadActivity) activity), (ActionCallback) arg);
                return;
            case 2:
                PluginActivity.runShellAction(((PluginActivity) activity), (SuShell) arg);
                return;
            case 3:
                PluginActivity.runLoadingAction(((PluginActivity) activity), (LoadingDialog) arg);
                return;
        }
    }
}
