package com.vallenix.cloudphoneplugin;

import app.core.BooleanCallback;

// Invoke PluginActivity actions that take a boolean callback
public final class CallbackRunnable implements Runnable {

    /**
     * 0 and 1 switch the Xposed frameworks (LSPosed on, off); any other value runs switchGoogle. The same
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
                PluginActivity.switchFrameworksLspOn(this.callback);
                break;
            case 1:
                PluginActivity.switchFrameworksLspOff(this.callback);
                break;
            default:
                PluginActivity.switchGoogle(this.callback);
        }
    }
}
