/*
 * Routes callbacks from PluginActivity's segmented toggles and from a string-input prompt back
 * into static PluginActivity handlers. Each instance carries the activity and the kind of toggle
 * it belongs to. onToggle forwards the new checked state to the handler picked by kind.
 */
package com.vallenix.cloudphoneplugin;

import com.vallenix.cloudphoneplugin.widget.SegmentedToggle;

import app.core.StringCallback;

/**
 * kind picks the onToggle handler: 1 LSPosed, 2 app route, 3 EdXposed, 4 iOS module, 5 domain route,
 * 6 Magisk. 0 and any unlisted value go to the Google switch.
 */
public final class PluginToggleListener implements StringCallback, SegmentedToggle.OnToggleListener {
    public final int kind;
    public final PluginActivity activity;

    /**
     * kind is fixed at construction, so each toggle needs its own instance.
     */
    public PluginToggleListener(PluginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Input results ignore kind, so every instance forwards its text to the same onInputResult
     * handler.
     */
    @Override
    public void onResult(String s) {
        PluginActivity.onInputResult(activity, s);
    }

    @Override
    public void onToggle(boolean isChecked) {
        switch (kind) {
            default:
                PluginActivity.onGoogleSwitchToggled(activity, isChecked);
                return;
            case 1:
                PluginActivity.onLspSwitchToggled(activity, isChecked);
                return;
            case 2:
                PluginActivity.onAppRouteSwitchToggled(activity, isChecked);
                return;
            case 3:
                PluginActivity.onEdxSwitchToggled(activity, isChecked);
                return;
            case 4:
                PluginActivity.onIosModuleSwitchToggled(activity, isChecked);
                return;
            case 5:
                PluginActivity.onDomainRouteSwitchToggled(activity, isChecked);
                return;
            case 6:
                PluginActivity.onMagiskSwitchToggled(activity, isChecked);
                return;
        }
    }
}
