/*
 * Binds the item_text layout: an icon, a text label, a detail label and a right-hand image.
 * Callers create it through inflate or directly through bind. bind resolves the four children by
 * id and throws with the resource name of the first one that is absent.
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

public final class ItemTextBinding {
    private final LinearLayout rootView;
    public final ImageView buttonRight;
    public final TextView detail;
    public final ImageView icon;
    public final TextView text;

    private ItemTextBinding(LinearLayout rootView, ImageView buttonRight, TextView detail,
            ImageView icon, TextView text) {
        this.rootView = rootView;
        this.buttonRight = buttonRight;
        this.detail = detail;
        this.icon = icon;
        this.text = text;
    }

    /**
     * Looks up button_right, detail, icon, text in that order. The root is cast to LinearLayout
     * only after all four lookups succeed.
     */
    public static ItemTextBinding bind(View view) {
        int id = R.id.button_right;
        ImageView buttonRightView = (ImageView) ViewFinder.find(view, id);
        if (buttonRightView != null) {
            id = R.id.detail;
            TextView detailView = (TextView) ViewFinder.find(view, id);
            if (detailView != null) {
                id = R.id.icon;
                ImageView iconView = (ImageView) ViewFinder.find(view, id);
                if (iconView != null) {
                    id = R.id.text;
                    TextView textView = (TextView) ViewFinder.find(view, id);
                    if (textView != null) {
                        return new ItemTextBinding((LinearLayout) view, buttonRightView, detailView,
                                iconView, textView);
                    }
                }
            }
        }
        // At this point id is the id whose lookup returned null. For example, it is R.id.icon when
        // button_right and detail were found but icon was not.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached and then calls addView only when requested, so the returned binding
        // wraps the layout root. parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.item_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
