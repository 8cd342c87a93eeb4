/*
 * Runs, as a Runnable, either applyMagisk or applyIosModule on the held activity, passing the
 * enabled flag, the SuShell session and the silent flag through in that order.
 */
package com.vallenix.cloudphoneplugin;

import shell.SuShell;

// Run an activity operation with supplied flags
public final class FlaggedRunnable implements Runnable {

    public final PluginActivity activity;

    public final boolean enabled;

    /**
     * The same session object goes to either handler; this class neither opens nor closes it.
     */
    public final SuShell session;

    public final boolean silent;

    /**
     * Only 0 selects applyMagisk; any other value runs applyIosModule.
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
        switch(this.caseIndex) {
            case 0:
                PluginActivity.applyMagisk(this.activity, this.enabled, this.session, this.silent);
                break;
            default:
                PluginActivity.applyIosModule(this.activity, this.enabled, this.session, this.silent);
        }
    }
}
