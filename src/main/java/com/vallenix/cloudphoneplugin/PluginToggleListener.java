package com.vallenix.cloudphoneplugin;

import com.vallenix.cloudphoneplugin.widget.SegmentedToggle;

import app.core.StringCallback;

/**
 * kind picks the onToggle handler: 1 monitor, 2 proxy, 3 location, 4 device, 5 boot, 6 root. 0 and
 * any unlisted value go to the main switch.
 */
public final class PluginToggleListener implements StringCallback, SegmentedToggle.OnToggleListener {
    public final int kind;
    public final PluginActivity activity;

    public PluginToggleListener(PluginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Ignores kind; every instance routes input to the same handler.
     */
    @Override
    public void onResult(String s) {
        PluginActivity.onInputResult(activity, s);
    }

    @Override
    public void onToggle(boolean isChecked) {
        switch (kind) {
            default:
                PluginActivity.onMainSwitchToggled(activity, isChecked);
                return;
            case 1:
                PluginActivity.onMonitorSwitchToggled(activity, isChecked);
                return;
            case 2:
                PluginActivity.onProxySwitchToggled(activity, isChecked);
                return;
            case 3:
                PluginActivity.onLocationSwitchToggled(activity, isChecked);
                return;
            case 4:
                PluginActivity.onDeviceSwitchToggled(activity, isChecked);
                return;
            case 5:
                PluginActivity.onBootSwitchToggled(activity, isChecked);
                return;
            case 6:
                PluginActivity.onRootSwitchToggled(activity, isChecked);
                return;
        }
    }
}
