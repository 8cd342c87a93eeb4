package com.vallenix.cloudphoneplugin;

import app.core.LoadingDialog;

// Invoke PluginActivity runnables that take a LoadingDialog
public final class ValueRunnable implements Runnable {

    /**
     * 0 to 5 select runWithLoadingDialog0 to runWithLoadingDialog5; any other value uses
     * runWithLoadingDialogDefault. The held LoadingDialog is passed through unchanged.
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
                PluginActivity.runWithLoadingDialog0(this.listener);
                break;
            case 1:
                PluginActivity.runWithLoadingDialog1(this.listener);
                break;
            case 2:
                PluginActivity.runWithLoadingDialog2(this.listener);
                break;
            case 3:
                PluginActivity.runWithLoadingDialog3(this.listener);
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
