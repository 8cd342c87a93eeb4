/*
 * Binds the item_restart_alert layout. It holds three mode buttons (interval, none, time), an
 * interval row with its edit field, a time row, an ok button and three nested time entries. The
 * nested entries are not plain views: each one is wrapped by ItemTimeBinding.bind, so this binding
 * owns three hour/minute sub-bindings. Callers get an instance either from inflate, which inflates
 * the layout and delegates to bind, or by calling bind on an existing root. bind checks ten ids in
 * order and throws on the first one it cannot find, so a partly built binding is never returned.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemRestartAlertBinding {
    private final LinearLayout rootView;
    public final TextView buttonInterval;
    public final TextView buttonNone;
    public final TextView buttonTime;
    public final LinearLayout interval;
    public final EditText intervalEdit;
    public final TextView ok;
    public final LinearLayout time;
    /**
     * time1, time2 and time3 are sub-bindings over the nested time entries; their fields are
     * reached as time1.hour, time1.minute and so on.
     */
    public final ItemTimeBinding time1;
    public final ItemTimeBinding time2;
    public final ItemTimeBinding time3;

    private ItemRestartAlertBinding(LinearLayout rootView, TextView buttonInterval, TextView buttonNone,
            TextView buttonTime, LinearLayout interval, EditText intervalEdit, TextView ok,
            LinearLayout time, ItemTimeBinding time1, ItemTimeBinding time2, ItemTimeBinding time3) {
        this.rootView = rootView;
        this.buttonInterval = buttonInterval;
        this.buttonNone = buttonNone;
        this.buttonTime = buttonTime;
        this.interval = interval;
        this.intervalEdit = intervalEdit;
        this.ok = ok;
        this.time = time;
        this.time1 = time1;
        this.time2 = time2;
        this.time3 = time3;
    }

    /**
     * Resolves the ten ids in a fixed order, updating id before every lookup so the final
     * exception names the one that returned null. For example, if time_2 is absent, time1 has
     * already been bound, id is R.id.time_2, and the message carries that resource name.
     */
    public static ItemRestartAlertBinding bind(View view) {
        int id = R.id.button_Interval;
        TextView buttonIntervalView = (TextView) ViewFinder.find(view, id);
        if (buttonIntervalView != null) {
            id = R.id.button_none;
            TextView buttonNoneView = (TextView) ViewFinder.find(view, id);
            if (buttonNoneView != null) {
                id = R.id.button_time;
                TextView buttonTimeView = (TextView) ViewFinder.find(view, id);
                if (buttonTimeView != null) {
                    id = R.id.interval;
                    LinearLayout intervalView = (LinearLayout) ViewFinder.find(view, id);
                    if (intervalView != null) {
                        id = R.id.interval_edit;
                        EditText intervalEditView = (EditText) ViewFinder.find(view, id);
                        if (intervalEditView != null) {
                            id = R.id.ok;
                            TextView okView = (TextView) ViewFinder.find(view, id);
                            if (okView != null) {
                                id = R.id.time;
                                LinearLayout timeView = (LinearLayout) ViewFinder.find(view, id);
                                if (timeView != null) {
                                    id = R.id.time_1;
                                    // time_1 is fetched as a plain View and handed to
                                    // ItemTimeBinding.bind, which checks its hour and minute
                                    // children. If either child is absent, that nested bind throws
                                    // its own exception naming hour or minute, before the check
                                    // for time_2 runs.
                                    View time1View = ViewFinder.find(view, id);
                                    if (time1View != null) {
                                        ItemTimeBinding time1Binding = ItemTimeBinding.bind(time1View);
                                        id = R.id.time_2;
                                        View time2View = ViewFinder.find(view, id);
                                        if (time2View != null) {
                                            ItemTimeBinding time2Binding = ItemTimeBinding.bind(time2View);
                                            id = R.id.time_3;
                                            View time3View = ViewFinder.find(view, id);
                                            if (time3View != null) {
                                                ItemTimeBinding time3Binding = ItemTimeBinding.bind(time3View);
                                                return new ItemRestartAlertBinding(
                                                        (LinearLayout) view, buttonIntervalView,
                                                        buttonNoneView, buttonTimeView, intervalView,
                                                        intervalEditView, okView, timeView,
                                                        time1Binding, time2Binding, time3Binding);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the ten lookups returned null. Failures inside the nested time
        // bindings throw on their own and never arrive here.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemRestartAlertBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemRestartAlertBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated unattached and added by hand, so bind sees the layout root whose
        // LinearLayout type the constructor cast relies on. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_restart_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
