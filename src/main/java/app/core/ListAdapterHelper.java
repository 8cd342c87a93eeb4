package app.core;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ListAdapterHelper extends RecyclerView.Adapter<ListItemHolder> {
    private final ListAdapterCallbacks callbacks;

    public ListAdapterHelper(ListAdapterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return callbacks.onCreateHolder();
    }

    @Override
    public void onBindViewHolder(ListItemHolder holder, int position) {
        callbacks.onBindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return callbacks.getListSize();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }
}
