package com.vallenix.cloudphoneplugin;

import android.util.Pair;

import com.vallenix.cloudphoneplugin.tools.mUrl;

import okhttp3.FormBody;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppGlobals;
import app.core.HttpClientHolder;
import app.core.JsonCallback;
import app.core.ShellUtils;

class StoreActivity$5 implements JsonCallback {
    final StoreActivity this$0;
    final AtomicBoolean val$tryInternet;
    final FormBody val$formBody;
    final StoreActivity val$storeActivity;

    public StoreActivity$5(StoreActivity storeActivity, AtomicBoolean atomicBoolean, FormBody formBody, StoreActivity storeActivity2) {
        this.this$0 = storeActivity;
        this.val$tryInternet = atomicBoolean;
        this.val$formBody = formBody;
        this.val$storeActivity = storeActivity2;
    }

    public static void resetLoading(StoreActivity activity) {
        finishTypeListLoad(activity);
    }

    private static void finishTypeListLoad(StoreActivity activity) {
        // The screen was closed before the reply; onDestroy cleared the app list adapter.
        if (activity.appListAdapter == null) return;
        activity.loading.setLoading(false);
        activity.typeListAdapter.notifyChanged();
        activity.getAppList(1);
    }

    @Override
    public void run(JSONObject object) {
        // A null reply means the request failed. The flag allows exactly one repost with the same
        // body and callback. After that a message is shown, and the UI reset is posted.
        if(object == null) {
            // retry once before giving up
            if(this.val$tryInternet.getAndSet(false)) {
                ShellUtils.logToast("getTypeList", "切换备用地址", false);
                HttpClientHolder.postBody(mUrl.urlGetTypeList, this.val$formBody, this);
            }
            else {
                ShellUtils.logToast("getTypeList", "网络连接错误，请关闭代理IP后再试或联系客服", true);
                AppGlobals.uiHandler.post(new StoreActionRunnable(this.val$storeActivity, 0));
            }
            return;
        }

        try {
            // Cleared first, so a parse error leaves only the entries read before it.
            this.val$storeActivity.typeList.clear();
            JSONArray list = object.getJSONArray("list");
            for(int i = 0; i < list.length(); ++i) {
                JSONObject item = list.getJSONObject(i);
                this.val$storeActivity.typeList.add(new Pair(item.getString("code"), item.getString("name")));
            }

            // The "update" tab is always last. A pending request for it selects that index once
            // and is then cleared.
            this.val$storeActivity.typeList.add(new Pair("update", "更新"));
            if(this.val$storeActivity.specialList != null && this.val$storeActivity.specialList.equals("update")) {
                this.val$storeActivity.typeSelect = this.val$storeActivity.typeList.size() - 1;
                this.val$storeActivity.specialList = null;
            }
        }
        catch(Exception e) {
            ShellUtils.logToast("getTypeList", "解析错误" + e + "," + object, false);
        }

        // Runs even after a parse error, so loading still ends and the adapter refreshes on the UI
        // thread.
        AppGlobals.uiHandler.post(new StoreActionRunnable(this.val$storeActivity, 0));
    }
}
