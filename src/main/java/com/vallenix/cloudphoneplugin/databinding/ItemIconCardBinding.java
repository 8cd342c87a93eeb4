/*
 * Binds the item_icon_card layout, rooted at a LinearLayout, to a holder with its SegmentedToggle
 * button_switch, ImageView icon and TextView text. bind looks these up in that order, and the
 * first null lookup ends it with a NullPointerException carrying that id's resource name. inflate
 * creates the layout and always finishes in bind.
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

public final class ItemIconCardBinding
{

    private final LinearLayout rootView;
    public final SegmentedToggle buttonSwitch;
    public final ImageView icon;
    public final TextView text;

    private ItemIconCardBinding(LinearLayout rootView, SegmentedToggle buttonSwitch, ImageView icon, TextView text)
    {
        this.rootView = rootView;
        this.buttonSwitch = buttonSwitch;
        this.icon = icon;
        this.text = text;
    }

    /**
     * A missing text view is reported only when button_switch and icon were both found; if
     * button_switch is absent, the other two are never looked up.
     */
    public static ItemIconCardBinding bind(View view)
    {
        // The cast assumes the view under button_switch is a SegmentedToggle; a view of another
        // type there raises ClassCastException instead of the missing-view message.
        SegmentedToggle buttonSwitch = (SegmentedToggle)ViewFinder.find(view, R.id.button_switch);
        if(buttonSwitch != null)
        {
            ImageView icon = (ImageView)ViewFinder.find(view, R.id.icon);
            if(icon != null)
            {
                TextView text = (TextView)ViewFinder.find(view, R.id.text);
                if(text != null)
                    return new ItemIconCardBinding((LinearLayout)view, buttonSwitch, icon, text);
                else
                    throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.text)).toString());
            } else
            {
                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.icon)).toString());
            }
        } else
        {
            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.button_switch)).toString());
        }
    }

    public static ItemIconCardBinding inflate(LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static ItemIconCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        // Inflation never attaches the view by itself. When attachToParent is true the root is
        // added to parent here, so parent must then be non-null.
        View view = inflater.inflate(R.layout.item_icon_card, parent, false);
        if(attachToParent)
            parent.addView(view);
        return bind(view);
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }
}
