package com.vallenix.cloudphoneplugin;

import app.core.AppGlobals;

/**
 * Redraws the app list every 1.5 seconds. It stops for good once appListAdapter is null, as after
 * onDestroy.
 */
class StoreActivity$1 implements Runnable {
    final StoreActivity outer;

    public StoreActivity$1(StoreActivity outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.appListAdapter != null) {
            outer.appListAdapter.notifyChanged();
            AppGlobals.uiHandler.postDelayed(this, 1500);
        }

    }
}
