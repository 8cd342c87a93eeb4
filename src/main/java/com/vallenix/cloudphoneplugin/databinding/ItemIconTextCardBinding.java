/*
 * Binds the item_icon_text_card layout to its ImageView icon, TextView text and a LinearLayout
 * kept in the field named view. Unlike the others, its root is a FrameLayout rather than a
 * LinearLayout. bind checks icon, text and view in that order and throws a NullPointerException
 * naming the first missing id. inflate builds the layout and ends in bind.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemIconTextCardBinding
{

    private final FrameLayout rootView;
    public final ImageView icon;
    public final TextView text;
    /**
     * This field is a child looked up under its own id, distinct from the root that getRoot
     * returns.
     */
    public final LinearLayout view;

    private ItemIconTextCardBinding(FrameLayout rootView, ImageView icon, TextView text, LinearLayout view)
    {
        this.rootView = rootView;
        this.icon = icon;
        this.text = text;
        this.view = view;
    }

    public static ItemIconTextCardBinding bind(View view)
    {
        ImageView icon = (ImageView)ViewFinder.find(view, R.id.icon);
        if(icon != null)
        {
            TextView text = (TextView)ViewFinder.find(view, R.id.text);
            if(text != null)
            {
                // Named viewLayout because the parameter already uses the name view: the parameter
                // is the root being searched, and the local is the child found under it.
                LinearLayout viewLayout = (LinearLayout)ViewFinder.find(view, R.id.view);
                if(viewLayout != null)
                    return new ItemIconTextCardBinding((FrameLayout)view, icon, text, viewLayout);
                else
                    throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.view)).toString());
            } else
            {
                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.text)).toString());
            }
        } else
        {
            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.icon)).toString());
        }
    }

    public static ItemIconTextCardBinding inflate(LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    public static ItemIconTextCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        View view = inflater.inflate(R.layout.item_icon_text_card, parent, false);
        if(attachToParent)
            parent.addView(view);
        return bind(view);
    }

    public FrameLayout getRoot()
    {
        return rootView;
    }
}
