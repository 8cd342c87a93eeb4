package com.vallenix.cloudphoneplugin;

import app.core.ActionCallback;

// Run a PluginActivity operation with two flag arguments
public final class DelayedFlagRunnable implements ActionCallback {

    public final PluginActivity activity;

    /**
     * Only 0 selects applyFlags0; every other value, negatives included, runs applyFlagsDefault.
     */
    public final int caseIndex;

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
        // Both flags are fixed at construction, so each run passes the same pair.
        switch(this.caseIndex) {
            case 0:
                boolean secondFlag = this.secondFlag;
                PluginActivity.applyFlags0(this.activity, this.firstFlag, secondFlag);
                break;
            default:
                secondFlag = this.secondFlag;
                PluginActivity.applyFlagsDefault(this.activity, this.firstFlag, secondFlag);
        }
    }
}
