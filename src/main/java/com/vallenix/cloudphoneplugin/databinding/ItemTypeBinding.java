/*
 * Binds the item_type layout, which has a text label and an underline view. The underline is held
 * as a generic View because bind only checks that it is present. bind resolves both ids in order
 * and throws with the resource name of the first one absent; inflate produces the layout and
 * delegates to bind.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemTypeBinding {
    private final LinearLayout rootView;
    public final TextView text;
    /**
     * Kept as a plain View with no cast applied, so a view of any class carrying the underline id
     * is accepted.
     */
    public final View underline;

    private ItemTypeBinding(LinearLayout rootView, TextView text, View underline) {
        this.rootView = rootView;
        this.text = text;
        this.underline = underline;
    }

    /**
     * text is resolved before underline. If text is absent, underline is never looked up and the
     * exception names text.
     */
    public static ItemTypeBinding bind(View view) {
        int id = R.id.text;
        TextView textView = (TextView) ViewFinder.find(view, id);
        if (textView != null) {
            id = R.id.underline;
            View underlineView = ViewFinder.find(view, id);
            if (underlineView != null) {
                return new ItemTypeBinding((LinearLayout) view, textView, underlineView);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemTypeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and added by hand only when attachToParent is true, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
