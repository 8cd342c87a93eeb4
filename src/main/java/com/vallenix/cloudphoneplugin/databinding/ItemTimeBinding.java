/*
 * Binds the item_time layout, a LinearLayout holding an hour EditText and a minute EditText.
 * ItemRestartAlertBinding binds three copies of it through bind, and it can also be inflated on
 * its own. bind throws, naming the absent id, if either field cannot be found.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vallenix.cloudphoneplugin.R;

public final class ItemTimeBinding {
    private final LinearLayout rootView;
    public final EditText hour;
    public final EditText minute;

    private ItemTimeBinding(LinearLayout rootView, EditText hour, EditText minute) {
        this.rootView = rootView;
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Checks hour first, then minute. id is reassigned before the second lookup, so an absent
     * minute reports minute rather than hour; if hour is absent, minute is never looked up.
     */
    public static ItemTimeBinding bind(View view) {
        int id = R.id.hour;
        EditText hourView = (EditText) ViewFinder.find(view, id);
        if (hourView != null) {
            id = R.id.minute;
            EditText minuteView = (EditText) ViewFinder.find(view, id);
            if (minuteView != null) {
                return new ItemTimeBinding((LinearLayout) view, hourView, minuteView);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemTimeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemTimeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching and adds the view by hand when asked, so bind receives the
        // item_time root itself.
        View root = inflater.inflate(R.layout.item_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
