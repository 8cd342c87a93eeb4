package com.vallenix.cloudphoneplugin;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import app.core.ListAdapterCallbacks;
import app.core.ListItemHolder;

import com.vallenix.cloudphoneplugin.databinding.ItemTypeBinding;

class StoreActivity$3 implements ListAdapterCallbacks {
    final StoreActivity outer;
    final Context context;

    public StoreActivity$3(StoreActivity outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public int getListSize() {
        return outer.typeList.size();
    }

    @Override
    public ListItemHolder onCreateHolder() {
        ItemTypeBinding item = ItemTypeBinding.inflate(LayoutInflater.from(this.context));
        return new ListItemHolder(item, item.getRoot());
    }

    @Override
    public void onBindHolder(ListItemHolder holder, int position) {
        if (position < outer.typeList.size()) {
            ItemTypeBinding item = (ItemTypeBinding) holder.item;
            // Each entry pairs the type id sent as appType (first) with its label (second).
            item.text.setText((CharSequence) ((Pair) outer.typeList.get(position)).second);
            if (outer.typeSelect == position) {
                item.underline.setVisibility(View.VISIBLE);
                item.text.setTextColor(outer.getResources().getColor(2131099730));
            } else {
                item.underline.setVisibility(View.GONE);
                item.text.setTextColor(outer.getResources().getColor(2131099731));
            }

            item.getRoot().setOnClickListener((view) -> {
                outer.typeSelect = position;
                // Page -1 stops scroll paging until the new tab's first response sets a page.
                outer.appListPage = -1;
                outer.typeListAdapter.notifyChanged();
                outer.getAppList(1);
            });
        }
    }
}
