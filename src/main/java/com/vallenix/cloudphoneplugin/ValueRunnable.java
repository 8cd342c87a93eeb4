package com.vallenix.cloudphoneplugin;

import app.core.LoadingDialog;

// Invoke PluginActivity runnables that take a LoadingDialog
public final class ValueRunnable implements Runnable {

    /**
     * 0 clears memory, 1 loads the model list, 2 applies the location and 3 the model; 4, 5 and any
     * other value use runWithLoadingDialog4, 5 and Default, which clear memory as well. The held
     * LoadingDialog is passed through unchanged.
     */
    public final int caseIndex;

    public final LoadingDialog loading;

    public ValueRunnable(LoadingDialog loading, int index) {
        this.caseIndex = index;
        this.loading = loading;
    }

    @Override
    public final void run() {
        switch(this.caseIndex) {
            case 0:
                PluginActivity.clearMemory(this.loading);
                break;
            case 1:
                PluginActivity.loadPhoneData(this.loading);
                break;
            case 2:
                PluginActivity.applyLocation(this.loading);
                break;
            case 3:
                PluginActivity.applyModel(this.loading);
                break;
            case 4:
                PluginActivity.runWithLoadingDialog4(this.loading);
                break;
            case 5:
                PluginActivity.runWithLoadingDialog5(this.loading);
                break;
            default:
                PluginActivity.runWithLoadingDialogDefault(this.loading);
        }
    }
}
