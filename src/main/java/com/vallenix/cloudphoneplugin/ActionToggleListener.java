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
        // 0 to 4 select the numbered callback actions; any other value runs
        // runCallbackActionDefault.
        switch(this.caseIndex) {
            case 0:
                PluginActivity.runCallbackAction0();
                break;
            case 1:
                PluginActivity.runCallbackAction1();
                break;
            case 2:
                PluginActivity.runCallbackAction2();
                break;
            case 3:
                PluginActivity.runCallbackAction3();
                break;
            case 4:
                PluginActivity.runCallbackAction4();
                break;
            default:
                PluginActivity.runCallbackActionDefault();
        }
    }
}
