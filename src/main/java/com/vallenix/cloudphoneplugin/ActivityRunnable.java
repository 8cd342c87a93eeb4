package com.vallenix.cloudphoneplugin;

// Activity actions run on a given PluginActivity
public final class ActivityRunnable implements Runnable {

    /**
     * 0 to 2 select runActivityTask0 to runActivityTask2; any other value runs
     * runActivityTaskDefault on the same activity.
     */
    public final int caseIndex;

    public final PluginActivity activity;

    public ActivityRunnable(PluginActivity activity, int index) {
        this.caseIndex = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(this.caseIndex) {
            case 0:
                PluginActivity.runActivityTask0(this.activity);
                break;
            case 1:
                PluginActivity.runActivityTask1(this.activity);
                break;
            case 2:
                PluginActivity.runActivityTask2(this.activity);
                break;
            default:
                PluginActivity.runActivityTaskDefault(this.activity);
        }
    }
}
