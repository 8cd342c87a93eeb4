/*
 * Sends a click to one of four static handlers chosen by route, casting the stored target and its
 * single parameter to the types that handler takes. The casts happen only on click, so wrong
 * argument types fail then and not at construction.
 */
package com.vallenix.cloudphoneplugin;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;

import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.tools.AppListAdapter;
import com.vallenix.cloudphoneplugin.tools.AppListAttachAdapter;

public final class RoutedClickListener implements View.OnClickListener {
    public final int route;
    public final Object routed;
    public final Object routeParam;

    public RoutedClickListener(Object routed, Object routeParam, int route) {
        this.route = route;
        this.routed = routed;
        this.routeParam = routeParam;
    }

    @Override
    public final void onClick(View v) {
        switch (route) {
            case 0:
                StoreActivity.AppListCallbacks.onUpdateClick((App) routed, (PackageInfo) routeParam, v);
                break;
            case 1:
                // The help button in LoadActivity uses this route with the help URL, which reaches
                // openHelpUrl.
                LoadActivity.handleHelpClick((LoadActivity) routed, (String) routeParam, v);
                break;
            case 2:
                PluginActivity.onAttachListConfirmClick((AppListAttachAdapter) routed, (AlertDialog) routeParam, v);
                break;
            // Any route other than 0, 1 or 2 comes here.
            default:
                PluginActivity.onAppListConfirmClick((AppListAdapter) routed, (AlertDialog) routeParam, v);
        }
    }
}
