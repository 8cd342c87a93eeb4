package com.vallenix.cloudphoneplugin;

import K.J_2;
import K.L_2;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class StoreActivity$2 extends L_2 {
    final StoreActivity outer;

    public StoreActivity$2(StoreActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) this.outer.activity.appList.m;
        if (manager != null) {
            // Paging runs only after a response has reported a page of 1 or more. It never runs on
            // the installed-updates tab, which always reloads its whole list.
            if (outer.appListPage >= 1 && outer.typeSelect != outer.typeList.size() - 1) {
                // load the next page once the last item is completely visible
                View v = manager.K0(manager.v() - 1, -1, true, false);
                int lastVisiblePosition = v != null ? J_2.E(v) : -1;
                if (lastVisiblePosition == manager.z() - 1) {
                    outer.getAppList(outer.appListPage + 1);
                }
            }

        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
