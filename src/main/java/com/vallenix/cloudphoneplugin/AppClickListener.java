/*
 * Relays a click on an app entry to one of two StoreActivity.AppListCallbacks handlers, passing
 * the stored context, app and clicked view. The order of the constructor's arguments fixes which
 * handler runs.
 */
package com.vallenix.cloudphoneplugin;

import android.content.Context;
import android.view.View;

import com.vallenix.cloudphoneplugin.entity.App;

public final class AppClickListener implements View.OnClickListener {
    public final Context context;
    public final App app;

    /**
     * 0 goes to the downgrade handler; any other value goes to the install handler.
     */
    public final int route;

    public AppClickListener(Context context, App app) {
        this.route = 0;
        this.context = context;
        this.app = app;
    }

    public AppClickListener(App app, Context context) {
        this.route = 1;
        this.app = app;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        switch (route) {
            case 0:
                StoreActivity.AppListCallbacks.onDowngradeClick(context, app, v);
                break;
            default:
                StoreActivity.AppListCallbacks.onInstallClick(context, app, v);
        }
    }
}
