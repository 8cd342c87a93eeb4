package com.vallenix.cloudphoneplugin;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class StoreActivity$2 extends RecyclerView.OnScrollListener {
    final StoreActivity outer;

    public StoreActivity$2(StoreActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) this.outer.activity.appList.getLayoutManager();
        if (manager != null) {
            // Paging runs only after a response has reported a page of 1 or more. It never runs on
            // the installed-updates tab, which always reloads its whole list.
            if (outer.appListPage >= 1 && !outer.isUpdatesTab()) {
                // load the next page once the last item is completely visible
                int lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition();
                if (lastVisiblePosition == manager.getItemCount() - 1) {
                    outer.getAppList(outer.appListPage + 1);
                }
            }

        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
