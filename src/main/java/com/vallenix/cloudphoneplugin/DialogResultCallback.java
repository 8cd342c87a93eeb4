/*
 * Forwards a Boolean result, with the held SuShell session and dialog, to a PluginActivity result
 * handler: index 0 selects the frameworks one, and any other index the Google one.
 */
package com.vallenix.cloudphoneplugin;

import android.app.Dialog;

import shell.SuShell;
import app.core.BooleanCallback;

// Forward a boolean result with its shell and dialog to PluginActivity
public final class DialogResultCallback implements BooleanCallback {

    public final int caseIndex;

    public final SuShell session;

    public final Dialog dialog;

    public DialogResultCallback(SuShell shell, Dialog dialog, int index) {
        this.caseIndex = index;
        this.session = shell;
        this.dialog = dialog;
    }

    /**
     * The boxed value reaches the handler unchanged, null included.
     */
    @Override
    public final void run(Boolean value) {
        switch(this.caseIndex) {
            case 0:
                PluginActivity.onFrameworksResult(this.session, this.dialog, value);
                break;
            default:
                PluginActivity.onGoogleResult(this.session, this.dialog, value);
        }
    }
}
