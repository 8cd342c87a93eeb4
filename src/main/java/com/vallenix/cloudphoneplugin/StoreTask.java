/*
 * Binds an app to an action code so a shared callback can be routed into
 * StoreActivity.AppListCallbacks, either as a confirmation or as an install-notice JSON result.
 */
package com.vallenix.cloudphoneplugin;

import com.vallenix.cloudphoneplugin.entity.App;

import org.json.JSONObject;

import app.core.ActionCallback;
import app.core.JsonCallback;

public final class StoreTask implements ActionCallback, JsonCallback {
    public final int action;
    public final App app;

    public StoreTask(App app, int action) {
        this.action = action;
        this.app = app;
    }

    @Override
    public void run() {
        // Action 0 confirms a downgrade; every other value continues the install.
        switch (action) {
            case 0 -> StoreActivity.AppListCallbacks.onDowngradeConfirmed(app);
            default -> StoreActivity.AppListCallbacks.onContinueInstallConfirmed(app);
        }
    }

    @Override
    public void run(JSONObject result) {
        StoreActivity.AppListCallbacks.onInstallNoticeResult(app, result);
    }
}
