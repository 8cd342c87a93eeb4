package com.vallenix.cloudphoneplugin;

import app.core.ActionCallback;

import com.vallenix.cloudphoneplugin.widget.SegmentedToggle;

// No-argument activity actions, also used as toggle listener
public final class ActionToggleListener implements ActionCallback, SegmentedToggle.OnToggleListener {

    public final int caseIndex;

    public ActionToggleListener(int index) {
        this.caseIndex = index;
    }

    /**
     * Toggle events ignore caseIndex, so every instance forwards the new state to onToggleChanged.
     */
    @Override
    public void onToggle(boolean value) {
        PluginActivity.onToggleChanged(value);
    }

    @Override
    public void run() {
        // 0 to 4 select the confirmed actions (Magisk, iOS module, Google, Android ID, root); any other
        // value runs onConfirmCancelled.
        switch(this.caseIndex) {
            case 0:
                PluginActivity.onMagiskConfirmed();
                break;
            case 1:
                PluginActivity.onIosModuleConfirmed();
                break;
            case 2:
                PluginActivity.onGoogleConfirmed();
                break;
            case 3:
                PluginActivity.onResetAndroidIdConfirmed();
                break;
            case 4:
                PluginActivity.onGrantRootConfirmed();
                break;
            default:
                PluginActivity.onConfirmCancelled();
        }
    }
}
