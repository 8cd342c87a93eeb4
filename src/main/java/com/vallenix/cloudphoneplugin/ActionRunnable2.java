package com.vallenix.cloudphoneplugin;

// No-argument activity actions, variant 2
public final class ActionRunnable2 implements Runnable {

    /**
     * 0 to 3 select the numbered actions; any other value runs runActionDefault. No activity is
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
                PluginActivity.runAction0();
                break;
            case 1:
                PluginActivity.runAction1();
                break;
            case 2:
                PluginActivity.runAction2();
                break;
            case 3:
                PluginActivity.runAction3();
                break;
            default:
                PluginActivity.runActionDefault();
        }
    }
}
