/*
 * Binds the item_switch layout, a row with an icon, main text, detail text, a state label and a
 * SegmentedToggle control from the app's widget package. inflate creates the layout and passes its
 * root to bind. bind looks up the five children by id and returns a binding only when all of them
 * are found; otherwise it throws, naming the first id that could not be found.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;
import com.vallenix.cloudphoneplugin.widget.SegmentedToggle;

public final class ItemSwitchBinding {
    private final LinearLayout rootView;
    /**
     * Typed as the custom SegmentedToggle, so bind casts the lookup result to it. A view with this
     * id of any other class fails with ClassCastException in bind.
     */
    public final SegmentedToggle buttonSwitch;
    public final TextView detail;
    public final ImageView icon;
    public final TextView state;
    public final TextView text;

    private ItemSwitchBinding(LinearLayout rootView, SegmentedToggle buttonSwitch, TextView detail,
            ImageView icon, TextView state, TextView text) {
        this.rootView = rootView;
        this.buttonSwitch = buttonSwitch;
        this.detail = detail;
        this.icon = icon;
        this.state = state;
        this.text = text;
    }

    /**
     * Looks up button_switch, detail, icon, state, text in that order. id tracks the current
     * lookup, so the final exception names the view that returned null, and later ids are never
     * looked up.
     */
    public static ItemSwitchBinding bind(View view) {
        int id = R.id.button_switch;
        SegmentedToggle buttonSwitchView = (SegmentedToggle) ViewFinder.find(view, id);
        if (buttonSwitchView != null) {
            id = R.id.detail;
            TextView detailView = (TextView) ViewFinder.find(view, id);
            if (detailView != null) {
                id = R.id.icon;
                ImageView iconView = (ImageView) ViewFinder.find(view, id);
                if (iconView != null) {
                    id = R.id.state;
                    TextView stateView = (TextView) ViewFinder.find(view, id);
                    if (stateView != null) {
                        id = R.id.text;
                        TextView textView = (TextView) ViewFinder.find(view, id);
                        if (textView != null) {
                            return new ItemSwitchBinding((LinearLayout) view, buttonSwitchView,
                                    detailView, iconView, stateView, textView);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemSwitchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached and then adds the view by hand, so root stays the layout's own
        // LinearLayout rather than parent. Passing attachToParent as true with a null parent
        // throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
