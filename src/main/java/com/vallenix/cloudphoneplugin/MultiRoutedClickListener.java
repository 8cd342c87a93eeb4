/*
 * Sends a click to one of five static handlers, chosen by an integer route fixed at construction,
 * and passes each the target object, two parameters and the clicked view. The fields are untyped,
 * so the caller must supply the types that the chosen case casts to. A mismatch shows up as a
 * ClassCastException only when the view is clicked.
 */
package com.vallenix.cloudphoneplugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import com.vallenix.cloudphoneplugin.databinding.ItemProxySubAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemRestartAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemUpdateAlertBinding;
import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.tools.AppListAdapter;

import java.util.HashSet;

public final class MultiRoutedClickListener implements View.OnClickListener {
    public final int route;
    public final Object routed;
    public final Object routeParam1;
    public final Object routeParam2;

    public MultiRoutedClickListener(Object routed, Object param1, Object param2, int route) {
        this.route = route;
        this.routed = routed;
        this.routeParam1 = param1;
        this.routeParam2 = param2;
    }

    @Override
    public final void onClick(View v) {
        switch (route) {
            case 0:
                StoreActivity.AppListCallbacks.onInstalledClick((Context) routed, (App) routeParam1, (PackageInfo) routeParam2, v);
                break;
            case 1:
                // The update dialog in LoadActivity builds this route with the activity, the
                // dialog binding and the download URL, and it leads to downloadUpdate.
                LoadActivity.handleDownloadClick((LoadActivity) routed, (ItemUpdateAlertBinding) routeParam1, (String) routeParam2, v);
                break;
            case 2:
                PluginActivity.onProxySubConfirmClick((HashSet) routed, (ItemProxySubAlertBinding) routeParam1, (AlertDialog) routeParam2, v);
                break;
            case 3:
                PluginActivity.onRestartConfirmClick((PluginActivity) routed, (ItemRestartAlertBinding) routeParam1, (AlertDialog) routeParam2, v);
                break;
            // Every route value outside 0 to 3 lands here.
            default:
                PluginActivity.onAppListSelectClick((PluginActivity) routed, (AppListAdapter) routeParam1, (AlertDialog) routeParam2, v);
        }
    }
}
