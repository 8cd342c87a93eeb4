/*
 * Wraps the item_text_small layout, whose root is itself a TextView with no children to look up,
 * so bind only checks for null and casts.
 */
package com.vallenix.cloudphoneplugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemTextSmallBinding {
    private final TextView rootView;

    private ItemTextSmallBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public static ItemTextSmallBinding bind(View view) {
        // There are no ids to resolve, so a null view is the only failure reported here. A root
        // that is not a TextView fails at the cast instead.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new ItemTextSmallBinding((TextView) view);
    }

    public static ItemTextSmallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemTextSmallBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent may be null when attachToParent is false, because addView is called only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_text_small, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public TextView getRoot() {
        return rootView;
    }
}
