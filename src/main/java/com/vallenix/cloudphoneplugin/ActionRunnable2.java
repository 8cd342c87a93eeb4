package com.vallenix.cloudphoneplugin;

// No-argument activity actions, variant 2
public final class ActionRunnable2 implements Runnable {

    /**
     * 0 to 3 apply tablet mode, hidden, foreground and kept apps; any other value runs checkRoot. No activity is
     * held because the actions are called statically.
     */
    public final int caseIndex;

    public ActionRunnable2(int index) {
        this.caseIndex = index;
    }

    @Override
    public final void run() {
        switch(this.caseIndex) {
            case 0:
                PluginActivity.applyTabletMode();
                break;
            case 1:
                PluginActivity.applyHideApp();
                break;
            case 2:
                PluginActivity.applyKeepForeground();
                break;
            case 3:
                PluginActivity.applyKeepProcess();
                break;
            default:
                PluginActivity.checkRoot();
        }
    }
}
