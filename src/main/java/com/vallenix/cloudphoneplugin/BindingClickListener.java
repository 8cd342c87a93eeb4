/*
 * Handles clicks on the controls inside the proxy dialog, handing the activity, the dialog's view
 * binding and the clicked view to a static PluginActivity handler chosen by a fixed index. Each
 * instance carries one final index, so one instance is needed per control. Passing the binding
 * gives each handler access to the dialog's other views, not just the clicked one.
 */
package com.vallenix.cloudphoneplugin;

import android.view.View;

import com.vallenix.cloudphoneplugin.databinding.ItemProxyAlertBinding;

// Click listener delegating to PluginActivity handlers
public final class BindingClickListener implements View.OnClickListener {

    public final PluginActivity activity;

    /**
     * Forwarded unchanged, along with the clicked view, to whichever handler runs.
     */
    public final ItemProxyAlertBinding binding;

    /**
     * 0 to 4 select onProxyHttpClick to onProxyAppRouteClick; any other value uses
     * onProxyDomainRouteClick.
     */
    public final int caseIndex;

    public BindingClickListener(PluginActivity activity, ItemProxyAlertBinding binding, int index) {
        this.caseIndex = index;
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        switch(this.caseIndex) {
            case 0:
                PluginActivity.onProxyHttpClick(this.activity, this.binding, view);
                break;
            case 1:
                PluginActivity.onProxySocks5Click(this.activity, this.binding, view);
                break;
            case 2:
                PluginActivity.onProxyPasswdVisibilityClick(this.activity, this.binding, view);
                break;
            case 3:
                PluginActivity.onProxyTestClick(this.activity, this.binding, view);
                break;
            case 4:
                PluginActivity.onProxyAppRouteClick(this.activity, this.binding, view);
                break;
            default:
                PluginActivity.onProxyDomainRouteClick(this.activity, this.binding, view);
        }
    }
}
