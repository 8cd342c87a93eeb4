package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListItemHolder extends RecyclerView.ViewHolder {
    public final Object item;

    public ListItemHolder(Object item, View root) {
        super(root);
        this.item = item;
    }
}
