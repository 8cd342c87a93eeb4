package com.vallenix.cloudphoneplugin;

import app.core.LoadingDialog;

// Invoke PluginActivity runnables that take a LoadingDialog
public final class ValueRunnable implements Runnable {

    /**
     * 0 clears memory, 1 loads the model list, 2 applies the location and 3 the model; 4, 5 and any
     * other value use runWithLoadingDialog4, 5 and Default, which clear memory as well. The held LoadingDialog is passed through unchanged.
     */
    public final int caseIndex;

    public final LoadingDialog listener;

    public ValueRunnable(LoadingDialog listener, int index) {
        this.caseIndex = index;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch(this.caseIndex) {
            case 0:
                PluginActivity.clearMemory(this.listener);
                break;
            case 1:
                PluginActivity.loadPhoneData(this.listener);
                break;
            case 2:
                PluginActivity.applyLocation(this.listener);
                break;
            case 3:
                PluginActivity.applyModel(this.listener);
                break;
            case 4:
                PluginActivity.runWithLoadingDialog4(this.listener);
                break;
            case 5:
                PluginActivity.runWithLoadingDialog5(this.listener);
                break;
            default:
                PluginActivity.runWithLoadingDialogDefault(this.listener);
        }
    }
}
