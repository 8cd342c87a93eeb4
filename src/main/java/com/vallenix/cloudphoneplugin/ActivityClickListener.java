package com.vallenix.cloudphoneplugin;

import android.view.View;

// Click listener delegating to PluginActivity handlers
public final class ActivityClickListener implements View.OnClickListener {

    public final PluginActivity activity;

    /**
     * Picks the PluginActivity handler in onClick. 0 to 13 map to the numbered handlers; any other
     * value, negative ones included, falls to onActivityClickDefault.
     */
    public final int caseIndex;

    public ActivityClickListener(PluginActivity activity, int index) {
        this.caseIndex = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The index is fixed at construction, so an instance routes every click to the same
        // handler. Only the clicked view differs between calls.
        switch(this.caseIndex) {
            case 0:
                PluginActivity.onActivityClick0(this.activity, view);
                break;
            case 1:
                PluginActivity.onActivityClick1(this.activity, view);
                break;
            case 2:
                PluginActivity.onActivityClick2(this.activity, view);
                break;
            case 3:
                PluginActivity.onActivityClick3(this.activity, view);
                break;
            case 4:
                PluginActivity.onActivityClick4(this.activity, view);
                break;
            case 5:
                PluginActivity.onActivityClick5(this.activity, view);
                break;
            case 6:
                PluginActivity.onActivityClick6(this.activity, view);
                break;
            case 7:
                PluginActivity.onActivityClick7(this.activity, view);
                break;
            case 8:
                PluginActivity.onActivityClick8(this.activity, view);
                break;
            case 9:
                PluginActivity.onActivityClick9(this.activity, view);
                break;
            case 10:
                PluginActivity.onActivityClick10(this.activity, view);
                break;
            case 11:
                PluginActivity.onActivityClick11(this.activity, view);
                break;
            case 12:
                PluginActivity.onActivityClick12(this.activity, view);
                break;
            case 13:
                PluginActivity.onActivityClick13(this.activity, view);
                break;
            default:
                PluginActivity.onActivityClickDefault(this.activity, view);
        }
    }
}
