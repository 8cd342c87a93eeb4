/*
 * Shows an array of strings as small text rows and tracks one selected string by value. Each row
 * gets an ItemClickListener in mode 1, which calls onItemClick; when the tapped string differs
 * from the current selection, the onSelect callback is told, the new selection is stored and the
 * list is redrawn so the highlight moves.
 */
package com.vallenix.cloudphoneplugin.tools;

import app.core.StringCallback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.cloudphoneplugin.R;
import com.vallenix.cloudphoneplugin.databinding.ItemTextSmallBinding;

import java.util.Objects;

public class TextAdapter extends BaseAdapter {

    private String[] data;

    private final Context context;

    /**
     * Compared by value with Objects.equals, so null selects no row, and duplicate strings in data
     * are all highlighted together.
     */
    private String select;

    private final StringCallback onSelect;

    public TextAdapter(Context context, String[] data, String select, StringCallback onSelect) {
        this.context = context;
        this.data = data;
        this.select = select;
        this.onSelect = onSelect;
    }

    public static void onItemClick(TextAdapter adapter, String select, View view) {
        adapter.selectItem(select, view);
    }

    private void selectItem(String select, View view) {
        // Tapping the row already selected does nothing, so onSelect fires only on a real change.
        if (!Objects.equals(this.select, select)) {
            if (this.onSelect != null) {
                // Runs before select is updated, so getSelect called inside the callback still
                // returns the previous selection.
                this.onSelect.onResult(select);
            }
            this.select = select;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.data.length;
    }

    public String getSelect() {
        return select;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            ItemTextSmallBinding binding = ItemTextSmallBinding.inflate(LayoutInflater.from(context));
            view = binding.getRoot();
            view.setTag(binding);
        }
        ItemTextSmallBinding binding = (ItemTextSmallBinding) view.getTag();
        String item = this.data[position];
        binding.getRoot().setText(item);
        binding.getRoot().setBackground(Objects.equals(this.select, item) ? context.getDrawable(R.drawable.background_small_cron_stroke) : null);
        binding.getRoot().setOnClickListener(new ItemClickListener(1, this, item));
        return binding.getRoot();
    }

    /**
     * Replaces both values without calling onSelect.
     */
    public void updateData(String[] data, String select) {
        this.data = data;
        this.select = select;
        notifyDataSetChanged();
    }
}
