/*
 * Holds the EditText edit, ImageView icon and TextView text of the item_icon_edit_card layout,
 * whose root must be a LinearLayout. bind requires all three, checking edit, then icon, then text,
 * and throws a NullPointerException naming the first one whose lookup returns null. The inflate
 * overloads inflate the layout without attaching, optionally add it to a parent, and hand it to
 * bind.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemIconEditCardBinding
{

    private final LinearLayout rootView;
    public final EditText edit;
    public final ImageView icon;
    public final TextView text;

    private ItemIconEditCardBinding(LinearLayout rootView, EditText edit, ImageView icon, TextView text)
    {
        this.rootView = rootView;
        this.edit = edit;
        this.icon = icon;
        this.text = text;
    }

    /**
     * Example: a layout with edit and text but no icon fails at the icon check, and the message
     * holds icon's resource name; text is never looked up.
     */
    public static ItemIconEditCardBinding bind(View view)
    {
        EditText edit = (EditText)ViewFinder.find(view, R.id.edit);
        if(edit != null)
        {
            ImageView icon = (ImageView)ViewFinder.find(view, R.id.icon);
            if(icon != null)
            {
                TextView text = (TextView)ViewFinder.find(view, R.id.text);
                if(text != null)
                    return new ItemIconEditCardBinding((LinearLayout)view, edit, icon, text);
                else
                    throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.text)).toString());
            } else
            {
                throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.icon)).toString());
            }
        } else
        {
            throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(view.getResources().getResourceName(R.id.edit)).toString());
        }
    }

    public static ItemIconEditCardBinding inflate(LayoutInflater inflater)
    {
        // Equivalent to inflate with a null parent and attachToParent false, so the result is
        // detached.
        return inflate(inflater, null, false);
    }

    public static ItemIconEditCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        View view = inflater.inflate(R.layout.item_icon_edit_card, parent, false);
        if(attachToParent)
            parent.addView(view);
        return bind(view);
    }

    public LinearLayout getRoot()
    {
        return rootView;
    }
}
