package com.vallenix.cloudphoneplugin;

import shell.SuShell;

// Run an activity operation with supplied flags
public final class FlaggedRunnable implements Runnable {

    public final PluginActivity activity;

    public final boolean enabled;

    public final SuShell session;

    public final boolean silent;

    /**
     * Only 0 selects runShellAction0; any other value runs runShellActionDefault.
     */
    public final int caseIndex;

    public FlaggedRunnable(PluginActivity activity, boolean enabled, SuShell session, boolean silent, int index) {
        this.caseIndex = index;
        this.activity = activity;
        this.enabled = enabled;
        this.session = session;
        this.silent = silent;
    }

    @Override
    public final void run() {
        // The shell session and both flags are passed unchanged. This runnable neither opens nor
        // closes the session.
        switch(this.caseIndex) {
            case 0:
                SuShell shell = this.session;
                PluginActivity.runShellAction0(this.activity, this.enabled, shell, this.silent);
                break;
            default:
                shell = this.session;
                PluginActivity.runShellActionDefault(this.activity, this.enabled, shell, this.silent);
        }
    }
}
