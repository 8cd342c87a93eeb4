/*
 * Deferred StoreActivity step: kind 0 resets loading through TypeListReply, 1 applies the top
 * notice, and any other value finishes the app-list load.
 */
package com.vallenix.cloudphoneplugin;

public final class StoreActionRunnable implements Runnable {
    public final int kind;
    public final StoreActivity activity;

    public StoreActionRunnable(StoreActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                activity.finishAppListLoad();
                return;
            case 0:
                // Unlike the other branches, this goes through a static nested-class helper with
                // the activity as its argument.
                StoreActivity.TypeListReply.resetLoading(activity);
                return;
            case 1:
                activity.applyTopNotice();
                return;
        }
    }
}
