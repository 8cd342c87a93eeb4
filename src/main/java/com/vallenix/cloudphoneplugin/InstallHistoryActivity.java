/*
 * Shows the locally stored install history, enriched with app details from the server. onCreate
 * reads the history JSON and turns each entry into an InstallHistoryItem, then sorts the items
 * newest first. It posts the comma-joined package names to the server, trying the internet URL
 * first and a fallback URL once. The reply fills appCache keyed by "appId_packageName". appList is
 * then built in historyList order, with placeholders for apps the server did not return. The
 * adapter pairs row i of appList with row i of historyList, so the two lists must stay in step. UI
 * updates are posted to AppGlobals.uiHandler, and onDestroy nulls the adapter so late replies do
 * nothing.
 */
package com.vallenix.cloudphoneplugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseActivity;
import app.core.AppGlobals;
import app.core.HttpClientHolder;
import app.core.JsonCallback;
import app.core.ListAdapterCallbacks;
import app.core.ListAdapterHelper;
import app.core.ListItemHolder;
import app.core.LoadingDialog;
import app.core.RadiusOutlineProvider;
import app.core.ShellUtils;
import dialog.LoadingFactory;

import com.vallenix.cloudphoneplugin.databinding.ActivityInstallHistoryBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemAppHistoryBinding;
import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.tools.InstallHistoryHelper;
import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mUrl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import androidx.recyclerview.widget.RecyclerView;
import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallHistoryActivity extends BaseActivity {

    private ActivityInstallHistoryBinding binding;

    /**
     * Set in drawUI and nulled in onDestroy; the null acts as the "screen gone" flag for network
     * callbacks.
     */
    ListAdapterHelper appListAdapter;
    /**
     * Filled only after the server replies, one entry per historyList item in the same order.
     */
    final ArrayList<App> appList = new ArrayList<>();
    
    // 安装历史记录列表
    final ArrayList<InstallHistoryItem> historyList = new ArrayList<>();
    
    // 从服务器获取的软件信息缓存 (key: appId_packageName)
    final LinkedHashMap<String, App> appCache = new LinkedHashMap<>();

    LoadingDialog loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInstallHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setBodyView(binding.body);
        loading = LoadingFactory.create(this, false);
        
        drawUI();
        // Posted so the notice text is set after onCreate returns.
        AppGlobals.uiHandler.post(this::updateTopNotice);
        
        // 加载本地安装历史记录
        loadInstallHistory();
    }

    private void drawUI() {
        appListAdapter = getAppListAdapter();
        binding.appList.setAdapter(appListAdapter);
        binding.back.setOnClickListener(this::handleBackClick);
    }

    /**
     * A null or empty store counts as "[]". Every key except message and installTime is required;
     * one missing or mistyped key aborts the whole load with a toast. message defaults to "" and
     * installTime to 0.
     */
    private void loadInstallHistory() {
        String jsonStr = InstallHistoryHelper.read();
        if (jsonStr == null || jsonStr.isEmpty()) {
            jsonStr = "[]";
        }
        
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            
            // An empty history returns before the list is cleared and before any request, so
            // nothing is fetched.
            if (jsonArray.length() == 0) {
                AppGlobals.uiHandler.post(this::refreshListAfterLoad);
                return;
            }
            
            // Cleared only once the array is known to be non-empty; a parse error below can leave
            // it partly filled.
            historyList.clear();
            
            // 构建包名列表
            StringBuilder packageNames = new StringBuilder();
            
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String packageName = obj.getString("packageName");
                int appId = obj.getInt("appId");
                String appName = obj.getString("appName");
                int versionCode = obj.getInt("versionCode");
                String versionName = obj.getString("versionName");
                boolean isSuccess = obj.getBoolean("isSuccess");
                String message = obj.optString("message", "");
                long installTime = obj.optLong("installTime", 0);
                
                InstallHistoryItem item = new InstallHistoryItem(
                    packageName, appId, appName, versionCode, versionName, isSuccess, message, installTime
                );
                historyList.add(item);
                
                // 构建包名列表（用于从服务器查询详细信息）
                if (i > 0) packageNames.append(",");
                // Joins names as "a.b,c.d"; the comma goes before every name except the first.
                packageNames.append(packageName);
            }
            
            // 按安装时间降序排序
            Collections.sort(historyList, InstallHistoryActivity::compareInstallTime);
            
            // 从服务器获取软件详细信息
            getAppListFromServer(packageNames.toString());
            
        } catch (JSONException e) {
            ShellUtils.logToast("InstallHistoryActivity","解析历史记录失败: " + e, false);
            // After a parse failure the list stays empty; this just redraws it.
            AppGlobals.uiHandler.post(this::finishHistoryLoad);
        }
    }
    
    private void getAppListFromServer(String packageNames) {
        // Nothing to query, so the list is finished without a request.
        if (packageNames == null || packageNames.isEmpty()) {
            AppGlobals.uiHandler.post(this::finishServerLoad);
            return;
        }
        
        loading.setLoading(true);
        
        // 清空缓存
        appList.clear();
        // Both are cleared so a repeated load does not mix old and new results.
        appCache.clear();
        
        FormBody body = new FormBody.Builder().add("packNames", packageNames).build();
        
        // The first null reply switches to the fallback URL once, reusing this same callback; a
        // second null reply gives up with a toast. getAndSet makes the switch happen only once.
        var tryInternet = new AtomicBoolean(true);
        HttpClientHolder.postBody(mUrl.urlGetAppListByPackageNameInternet, body, new JsonCallback() {
            @Override
            public void run(JSONObject p) {
                if (p == null) {
                    if (tryInternet.getAndSet(false)) {
                        ShellUtils.logToast("getAppListFromServer","切换备用地址", false);
                        HttpClientHolder.postBody(mUrl.urlGetAppListByPackageName, body, this);
                    } else {
                        ShellUtils.logToast("getAppListFromServer","网络连接错误，请关闭代理IP后再试或联系客服", true);
                        AppGlobals.uiHandler.post(InstallHistoryActivity.this::finishServerLoad);
                    }
                } else {
                    try {
                        // Any missing key in any entry throws and skips to the catch. appList can
                        // then stay empty even if some entries were cached.
                        JSONArray arr = p.getJSONArray("list");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            int id = o.getInt("id");
                            String appName = o.getString("appName");
                            String iconUrl = o.getString("iconUrl");
                            String bz = o.getString("bz");
                            String versionName = o.getString("versionName");
                            int versionNum = o.getInt("versionNum");
                            String packName = o.getString("packName");
                            String appInfo = o.getString("appInfo");
                            String appType = o.getString("appType");
                            String appTypeName = o.getString("appTypeName");
                            
                            // For example, id 12 and package "com.a" give "12_com.a". A history
                            // entry matches only when both its appId and packageName agree; a
                            // later entry with the same key overwrites an earlier one.
                            String cacheKey = id + "_" + packName;
                            
                            var new_app = new App(
                                id, appName, iconUrl, versionName, versionNum,
                                packName, appInfo, appType, appTypeName,new ArrayList<>(), bz
                            );
                            appCache.put(cacheKey, new_app);
                        }
                        
                        // 从缓存填充 appList (保持安装历史的顺序)
                        for (InstallHistoryItem item : historyList) {
                            // Walking historyList, already sorted, keeps appList in the same
                            // order, which is what lets the adapter pair rows by index.
                            String cacheKey = item.appId + "_" + item.packageName;
                            App app = appCache.get(cacheKey);
                            if (app != null) {
                                appList.add(app);
                            } else {
                                // 服务器没有返回该应用信息，创建占位App对象
                                var placeholderApp = new App(
                                    item.appId, item.appName, null, item.versionName, item.versionCode,
                                    item.packageName, "已下架", "", "", new ArrayList<>(), null
                                );
                                // The placeholder uses the locally stored name and version, a null
                                // icon (the binder then shows the default icon) and "已下架" as the
                                // detail.
                                appList.add(placeholderApp);
                            }
                        }
                    } catch (Exception e) {
                        ShellUtils.logToast("getAppListFromServer","解析错误: " + e, false);
                    }
                    // Posted whether or not parsing succeeded, so the loading dialog is always
                    // hidden after a reply.
                    AppGlobals.uiHandler.post(InstallHistoryActivity.this::refreshListAfterLoad);
                }
            }
        });
    }
    
    /**
     * Long.compare(b, a) reverses the order. With a = 100 and b = 200 it returns positive, so a
     * sorts after b. Entries with a missing time (0) end up last.
     */
    static int compareInstallTime(InstallHistoryItem a, InstallHistoryItem b) {
        // 按安装时间降序排序（最新的在前）
        return Long.compare(b.installTime, a.installTime);
    }
    
    /**
     * Hides the loading dialog and redraws; used after a history parse failure.
     */
    void finishHistoryLoad() {
        loading.setLoading(false);
        appListAdapter.notifyChanged();
    }
    
    void finishServerLoad() {
        // The screen was closed before the reply; onDestroy cleared the adapter.
        if (appListAdapter == null) return;
        loading.setLoading(false);
        appListAdapter.notifyChanged();
    }
    
    /**
     * Does the same work as finishServerLoad and is used after a completed load or an empty
     * history.
     */
    void refreshListAfterLoad() {
        if (appListAdapter == null) return;
        loading.setLoading(false);
        appListAdapter.notifyChanged();
    }

    void updateTopNotice() {
        binding.topNotice.updateText(mAppData.topNotice);
    }

    private ListAdapterHelper getAppListAdapter() {
        // The cast applies to getDimension first, then integer math runs. For example 10.6 becomes
        // 10, then 10 * 3 / 8 = 3 pixels.
        int margin = (int) getResources().getDimension(R.dimen.miniBlank) * 3 / 8;
        // One provider is shared by all rows, giving every icon the same corner radius.
        var outlineProvider = new RadiusOutlineProvider((int) getResources().getDimension(R.dimen.iconCron));
        return new ListAdapterHelper(new ListAdapterCallbacks() {

                @Override
                public int getListSize() {
                    // The row count follows appList, so no rows show until the server reply has
                    // been processed.
                    return appList.size();
                }

                @Override
                public void onBindHolder(ListItemHolder holder, int index) {
                    if (index < appList.size()) {
                        final App app = appList.get(index);
                        if (app != null) {
                            // 获取对应的安装历史记录
                            InstallHistoryItem item = index < historyList.size() ? historyList.get(index) : null;
                            if (item == null) return;
                            
                            ItemAppHistoryBinding b = (ItemAppHistoryBinding) holder.item;
                            b.name.setText(app.name);
                            b.detail.setText(app.detail);
                            
                            // A null icon, as on placeholders, falls back to the bundled default
                            // image.
                            if (app.icon != null) {
                                RequestManager requestManager = Glide.with(InstallHistoryActivity.this);
                                requestManager.load(app.icon).into(b.icon);
                            } else {
                                RequestManager requestManager = Glide.with(InstallHistoryActivity.this);
                                requestManager.load(R.drawable.app_icon_default).into(b.icon);
                            }
                            
                            // 根据安装状态显示不同的文字和颜色
                            if (item.isSuccess) {
                                b.statusButton.setText("成功");
                                b.statusButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
                                b.statusButton.setTextColor(getResources().getColor(R.color.on_accent));
                            } else {
                                b.statusButton.setText("失败");
                                b.statusButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.holo_red_dark)));
                                b.statusButton.setTextColor(getResources().getColor(R.color.on_accent));
                            }
                            
                            // 显示安装时间
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
                            String timeStr = dateFormat.format(new Date(item.installTime));
                            b.installTime.setText(timeStr);
                            
                            // 显示版本号
                            b.versionName.setText(item.versionName);
                            
                            // 显示安装结果
                            if (item.message != null && !item.message.isEmpty() && !item.message.equals("安装成功")) {
                                b.errorMessage.setText(item.message);
                                b.errorMessage.setVisibility(View.VISIBLE);
                            } else {
                                b.errorMessage.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public ListItemHolder onCreateHolder() {
                    // Inflated without a parent, so layout params must be set by hand below.
                    var binding = ItemAppHistoryBinding.inflate(LayoutInflater.from(InstallHistoryActivity.this));

                    // Rows span the width and wrap their height.
                    ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(margin, margin, margin, margin);

                    binding.getRoot().setLayoutParams(params);

                    // Clips the icon to the rounded outline so loaded images get the same corners.
                    binding.icon.setClipToOutline(true);
                    binding.icon.setOutlineProvider(outlineProvider);

                    return new ListItemHolder(binding, binding.getRoot());
                }


            });
    }

    void handleBackClick(final View p) {
        finish();
    }

    @Override
    public void onDestroy() {

        // Queued callbacks check this null and return early instead of touching a finished screen.
        appListAdapter = null;

        super.onDestroy();
    }
    
    /**
     * One parsed history record; the fields mirror the JSON keys read in loadInstallHistory.
     */
    static class InstallHistoryItem {
        String packageName;
        int appId;
        String appName;
        int versionCode;
        String versionName;
        boolean isSuccess;
        String message;
        long installTime;
        
        InstallHistoryItem(String packageName, int appId, String appName, int versionCode, String versionName, boolean isSuccess, String message, long installTime) {
            this.packageName = packageName;
            this.appId = appId;
            this.appName = appName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.isSuccess = isSuccess;
            this.message = message;
            this.installTime = installTime;
        }
    }
}
