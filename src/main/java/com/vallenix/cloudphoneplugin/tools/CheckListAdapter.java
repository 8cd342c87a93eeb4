/*
 * Shows a list of strings with checkboxes and records the checked strings in the caller's HashSet,
 * which getSelect returns. With canMultipleSelect false, checking an item clears the set and
 * refreshes the list so only that item shows checked. Clicks go through ClickHandler. setList
 * replaces the shown strings while keeping the selection.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.cloudphoneplugin.databinding.ItemCheckBinding;

import java.util.ArrayList;
import java.util.HashSet;

public class CheckListAdapter extends BaseAdapter
{
    private ArrayList<String> list;
    private final Context context;
    private final HashSet<String> itemSelect;
    private final boolean canMultipleSelect;

    public CheckListAdapter(Context context, boolean canMultipleSelect, ArrayList<String> items, HashSet<String> itemSelect)
    {
        this.context = context;
        this.canMultipleSelect = canMultipleSelect;
        this.itemSelect = itemSelect;
        this.list = items;
    }

    /**
     * Reads the checkbox's state at call time rather than taking a flag.
     */
    void applyCheck(ItemCheckBinding holder, String item, View v)
    {
        if (holder.checkbox.isChecked())
        {
            // In single-select mode, clearing first leaves only this item, and the redraw turns
            // the other checkboxes off.
            if (!this.canMultipleSelect)
                this.itemSelect.clear();
            this.itemSelect.add(item);
            if (!this.canMultipleSelect)
                notifyDataSetChanged();
        } else
            this.itemSelect.remove(item);
    }

    @Override
    public int getCount()
    {
        return this.list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            ItemCheckBinding binding = ItemCheckBinding.inflate(LayoutInflater.from(this.context));
            convertView = binding.getRoot();
            convertView.setTag(binding);
        }

        ItemCheckBinding holder = (ItemCheckBinding) convertView.getTag();
        String item = this.list.get(position);
        holder.text.setText(item);
        // Checked state is rebound from the set on each bind, so recycled rows show the right
        // item.
        holder.checkbox.setChecked(this.itemSelect.contains(item));
        holder.checkbox.setOnClickListener(new ClickHandler(this, holder, item, 1));
        return convertView;
    }

    public HashSet<String> getSelect()
    {
        return this.itemSelect;
    }

    public void setList(ArrayList<String> list)
    {
        // The selection set is untouched, so entries missing from the new list stay selected.
        this.list = list;
        notifyDataSetChanged();
    }
}
