/*
 * Binds the widget_segmented_toggle layout, which supplies an off label and an on label. Unlike
 * the other bindings here, inflate always attaches the layout to a required parent and then binds
 * that parent. The root is therefore the parent view rather than an inflated root.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class WidgetSegmentedToggleBinding {
    /**
     * Held as a plain View because the root is whichever view was passed to bind, here the parent
     * from inflate, so no cast is applied.
     */
    private final View rootView;
    public final TextView toggleOff;
    public final TextView toggleOn;

    private WidgetSegmentedToggleBinding(View rootView, TextView toggleOff, TextView toggleOn) {
        this.rootView = rootView;
        this.toggleOff = toggleOff;
        this.toggleOn = toggleOn;
    }

    public static WidgetSegmentedToggleBinding bind(View view) {
        int id = R.id.toggle_off;
        TextView toggleOffView = (TextView) ViewFinder.find(view, id);
        if (toggleOffView != null) {
            id = R.id.toggle_on;
            TextView toggleOnView = (TextView) ViewFinder.find(view, id);
            if (toggleOnView != null) {
                return new WidgetSegmentedToggleBinding(view, toggleOffView, toggleOnView);
            }
        }
        // Reached when either toggle lookup returns null; id then names that toggle.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent is required. The two-argument LayoutInflater.inflate attaches the inflated views to
     * it, and bind then searches parent for toggle_off and toggle_on. A null parent throws here
     * before any inflation.
     */
    public static WidgetSegmentedToggleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.widget_segmented_toggle, parent);
        return bind(parent);
    }

    public View getRoot() {
        return rootView;
    }
}
