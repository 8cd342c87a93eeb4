package com.vallenix.cloudphoneplugin;

// Activity actions run on a given PluginActivity
public final class ActivityRunnable implements Runnable {

    /**
     * 0 to 2 select updateTopNotice to refreshSwitches; any other value runs
     * refreshScreen on the same activity.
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
                PluginActivity.updateTopNotice(this.activity);
                break;
            case 1:
                PluginActivity.refreshRows(this.activity);
                break;
            case 2:
                PluginActivity.refreshSwitches(this.activity);
                break;
            default:
                PluginActivity.refreshScreen(this.activity);
        }
    }
}
