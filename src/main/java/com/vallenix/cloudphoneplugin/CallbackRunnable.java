package com.vallenix.cloudphoneplugin;

import app.core.BooleanCallback;

// Invoke PluginActivity actions that take a boolean callback
public final class CallbackRunnable implements Runnable {

    /**
     * 0 and 1 select the numbered actions; any other value runs runWithCallbackDefault. The same
     * callback goes to whichever one runs.
     */
    public final int caseIndex;

    public final BooleanCallback callback;

    public CallbackRunnable(BooleanCallback cb, int index) {
        this.caseIndex = index;
        this.callback = cb;
    }

    @Override
    public final void run() {
        switch(this.caseIndex) {
            case 0:
                PluginActivity.runWithCallback0(this.callback);
                break;
            case 1:
                PluginActivity.runWithCallback1(this.callback);
                break;
            default:
                PluginActivity.runWithCallbackDefault(this.callback);
        }
    }
}
