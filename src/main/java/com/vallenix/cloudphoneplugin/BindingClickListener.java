package com.vallenix.cloudphoneplugin;

import android.view.View;

import com.vallenix.cloudphoneplugin.databinding.ItemProxyAlertBinding;

// Click listener delegating to PluginActivity handlers
public final class BindingClickListener implements View.OnClickListener {

    public final PluginActivity activity;

    public final ItemProxyAlertBinding binding;

    /**
     * 0 to 4 select onProxyAlertClick0 to onProxyAlertClick4; any other value uses
     * onProxyAlertClickDefault.
     */
    public final int caseIndex;

    public BindingClickListener(PluginActivity activity, ItemProxyAlertBinding binding, int index) {
        this.caseIndex = index;
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        // The binding passed on is the one captured at construction, not one derived from the
        // clicked view. A listener therefore serves a single binding.
        switch(this.caseIndex) {
            case 0:
                ItemProxyAlertBinding binding = this.binding;
                PluginActivity.onProxyAlertClick0(this.activity, binding, view);
                break;
            case 1:
                binding = this.binding;
                PluginActivity.onProxyAlertClick1(this.activity, binding, view);
                break;
            case 2:
                binding = this.binding;
                PluginActivity.onProxyAlertClick2(this.activity, binding, view);
                break;
            case 3:
                binding = this.binding;
                PluginActivity.onProxyAlertClick3(this.activity, binding, view);
                break;
            case 4:
                binding = this.binding;
                PluginActivity.onProxyAlertClick4(this.activity, binding, view);
                break;
            default:
                binding = this.binding;
                PluginActivity.onProxyAlertClickDefault(this.activity, binding, view);
        }
    }
}
