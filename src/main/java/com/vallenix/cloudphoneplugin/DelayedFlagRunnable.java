/*
 * Runs, as an ActionCallback, one of two static PluginActivity confirmation handlers, passing the
 * stored activity and both flags through unchanged and in the same order.
 */
package com.vallenix.cloudphoneplugin;

import app.core.ActionCallback;

// Run a PluginActivity operation with two flag arguments
public final class DelayedFlagRunnable implements ActionCallback {

    public final PluginActivity activity;

    /**
     * Only 0 selects onLspConfirmed; every other value, negatives included, runs onEdxConfirmed.
     */
    public final int caseIndex;

    /**
     * Passed as the second handler argument, and secondFlag as the third; the handlers, not this
     * class, decide what the flags mean.
     */
    public final boolean firstFlag;

    public final boolean secondFlag;

    public DelayedFlagRunnable(PluginActivity activity, boolean first, boolean second, int index) {
        this.caseIndex = index;
        this.activity = activity;
        this.firstFlag = first;
        this.secondFlag = second;
    }

    @Override
    public final void run() {
        switch(this.caseIndex) {
            case 0:
                PluginActivity.onLspConfirmed(this.activity, this.firstFlag, this.secondFlag);
                break;
            default:
                PluginActivity.onEdxConfirmed(this.activity, this.firstFlag, this.secondFlag);
        }
    }
}
