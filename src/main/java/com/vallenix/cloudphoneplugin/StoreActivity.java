package com.vallenix.cloudphoneplugin;

import base.BaseActivity;
import app.core.AppGlobals;
import app.core.HttpClientHolder;
import app.core.ListAdapterHelper;
import app.core.LoadingDialog;
import app.core.RadiusOutlineProvider;
import app.core.ShellUtils;
import okhttp3.FormBody;
import dialog.LoadingFactory;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.cloudphoneplugin.databinding.ActivityStoreBinding;
import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.entity.DownloadTask;
import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Store screen with two modes. With the "specialList" extra set to "download" it shows only the
 * local download tasks. Otherwise it shows server apps by type tab or by search text, and the last
 * type tab lists updates for installed packages.
 */
public class StoreActivity extends BaseActivity {
    LoadingDialog loading;
    JSONObject apkLocalVersion;

    ListAdapterHelper appListAdapter;
    ListAdapterHelper typeListAdapter;
    ActivityStoreBinding activity;

    String specialList = null;

    final ArrayList<App> appList = new ArrayList<>();
    /**
     * Last page number the server reported. Below 1, as after a tab click, it turns off scroll
     * paging until a response sets it.
     */
    int appListPage = -1;

    final ArrayList<Pair<String, String>> typeList = new ArrayList<>();
    /**
     * Index into typeList; when it equals typeList.size() - 1 it selects the installed-updates
     * tab.
     */
    int typeSelect = 0;

    private String searchText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ActivityStoreBinding.inflate(this.getLayoutInflater());
        setContentView(activity.getRoot());
        setBodyView(activity.body);
        loading = LoadingFactory.create(this, false);

        Intent intent = getIntent();
        this.specialList = intent.getStringExtra("specialList");
        // The download task is built only in download mode, from the intent's test extras. Missing
        // extras default to version code 1, installed version 0 and false.
        if (this.specialList != null) {
            if (this.specialList.equals("download")) {
                new DownloadTask(intent.getStringExtra("testApkPath"), intent.getStringExtra("testAppPackageName")
                        , intent.getIntExtra("testVersionCode", 1), intent.getLongExtra("installedVersionCode", 0)
                        , intent.getBooleanExtra("isNewZxapk", false));
            }
        }

        drawUI();

        // Starts the repeating adapter refresh one second after creation. It reschedules itself as
        // long as appListAdapter is non-null.
        AppGlobals.uiHandler.postDelayed(new StoreActivity$1(this), 1000);
        AppGlobals.uiHandler.post(() -> applyTopNotice());
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the repeating refresh in StoreActivity$1 stops
        // rescheduling.
        appListAdapter = null;
        super.onDestroy();
    }

    private void drawUI() {
        this.activity.buttonToPlugin.setOnClickListener(view -> closeOnClose(view));
        this.appListAdapter = getAppListAdapter();
        this.activity.appList.setAdapter(this.appListAdapter);
        if (this.specialList != null && this.specialList.equals("download")) {
            this.activity.back.setVisibility(View.VISIBLE);
            this.activity.searchLayout.setVisibility(View.GONE);
            this.activity.download.setVisibility(View.GONE);
            this.activity.history.setVisibility(View.GONE);
            this.activity.typeList.setVisibility(View.GONE);

            this.activity.back.setOnClickListener(view -> closeOnBack(view));

            // Page -1 clears the list and shows the loader, then fills the list from the in-memory
            // download tasks.
            getAppList(-1);
        } else {
            this.typeListAdapter = getTypeListAdapter();
            this.activity.typeList.setAdapter(this.typeListAdapter);

            this.activity.searchLayout.setVisibility(View.VISIBLE);
            this.activity.download.setVisibility(View.VISIBLE);
            this.activity.history.setVisibility(View.VISIBLE);
            this.activity.download.setOnClickListener(view -> launchDownloadList(view));
            this.activity.history.setOnClickListener(view -> launchInstallHistory(view));
            this.activity.search.setFilters(new InputFilter[]{StoreActivity::blockNewlines});
            this.activity.back.setOnClickListener(view -> clearSearch(view));
            this.activity.buttonSearch.setOnClickListener(view -> searchWithInput(view));

            // register the paging scroll listener on the app list
            RecyclerView appListView = this.activity.appList;
            StoreActivity$2 scrollListener = new StoreActivity$2(this);
            appListView.addOnScrollListener(scrollListener);

            // An empty search shows the type tabs and loads the type list; this is what fills the
            // store when it first opens.
            updateSearchText("");
        }
    }

    private ListAdapterHelper getTypeListAdapter() {
        return new ListAdapterHelper(new StoreActivity$3(this, this));
    }

    private void getTypeList() {
        this.loading.setLoading(true);

        AtomicBoolean showServerMessage = new AtomicBoolean(true);
        // form-encoded name and value
        FormBody formBody = new FormBody.Builder().add("fcode", "000").build();
        HttpClientHolder.postBody(mUrl.urlGetTypeListInternet, formBody, new StoreActivity$5(this, showServerMessage, formBody, this));
    }

    private ListAdapterHelper getAppListAdapter() {
        // The cast applies before the arithmetic, so the dimension is truncated first and then
        // scaled by 3/8 with integer division. For example, 9.6px gives 9 * 3 / 8 = 3.
        int dp3 = (int) this.getResources().getDimension(R.dimen.dp3) * 3 / 8;
        int r4 = (int) this.getResources().getDimension(R.dimen.r4);
        RadiusOutlineProvider outlineProvider = new RadiusOutlineProvider(r4);
        ListAdapterHelper helper = new ListAdapterHelper(new StoreActivity$4(this, this, dp3, outlineProvider));
        return helper;
    }

    public void getAppList(int page) {
        // Recomputed on each call, so it follows typeSelect at the time of the request. With an
        // empty typeList the target index is -1, so no tab counts as the updates tab.
        boolean isExternal = isUpdatesTab();
        // Page 1, page -1 and the updates tab start a fresh list; later pages append to what is
        // shown.
        if (page == 1 || page == -1 || isExternal) {
            appList.clear();
            this.loading.setLoading(true);
        }

        if (isExternal) {
            // Snapshot of every installed package. The request sends their names joined by commas,
            // leaving out this plugin's own package.
            ArrayList<PackageInfo> packages = new ArrayList<>(StoreActivity.this.getPackageManager()
                    .getInstalledPackages(0));
            StringBuilder packNames = new StringBuilder();
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.vallenix.cloudphoneplugin")) {
                    continue;
                }
                if (packNames.length() != 0) {
                    packNames.append(",");
                }
                packNames.append(packages.get(i).packageName);
            }
            String packNamesValue = packNames.toString();
            FormBody formBody = new FormBody.Builder().add("packNames", packNamesValue).build();

            this.getAppListFormUrl(mUrl.urlGetAppListByPackageNameInternet, mUrl.urlGetAppListByPackageName, formBody);
        } else if (this.specialList != null && this.specialList.equals("download")) {
            // The values are copied to an array first, so the loop does not iterate the shared map
            // directly.
            DownloadTask[] tasks = mAppData.downloadTaskList.values().toArray(new DownloadTask[0]);
            for (DownloadTask task : tasks) {
                this.appList.add(task.app);
            }
            this.appListAdapter.notifyChanged();
            this.loading.setLoading(false);
        } else {
            FormBody.Builder jsonData = new FormBody.Builder();
            jsonData.add("size", "20");
            jsonData.add("page", String.valueOf(page));

            // A non-empty search overrides the selected type; the server gets the name instead of
            // appType.
            if (!searchText.isEmpty()) {
                jsonData.add("name", searchText);
                this.getAppListFormUrl(mUrl.urlGetAppListInternet, mUrl.urlGetAppList, jsonData.build());
            } else {
                // Only real type tabs (0 to size - 2) query by type. Any other index just hides
                // the loader and fetches nothing.
                if (this.typeSelect < this.typeList.size() - 1 && this.typeSelect >= 0) {
                    jsonData.add("appType", this.typeList.get(this.typeSelect).first);
                    this.getAppListFormUrl(mUrl.urlGetAppListInternet, mUrl.urlGetAppList, jsonData.build());
                } else {
                    this.loading.setLoading(false);
                }
            }
        }
    }

    /**
     * A null response retries once against alterUrl. The retry passes null as its own fallback, so
     * a second failure shows the error toast instead of looping. isExternal is read when the
     * request is sent, not when the answer arrives.
     */
    private void getAppListFormUrl(String url, String alterUrl, FormBody formBody) {
        boolean isExternal = isUpdatesTab();
        HttpClientHolder.postBody(url, formBody, object -> {
            // Parsed on the network thread into its own list; appList changes on the UI thread only.
            ArrayList<App> parsed = new ArrayList<>();
            if (object == null) {
                if (alterUrl == null) {
                    ShellUtils.logToast("getAppListFormUrl", "网络连接错误，请关闭代理IP后再试或联系客服", true);
                } else {
                    ShellUtils.logToast("getAppListFormUrl", "切换备用地址", false);
                    this.getAppListFormUrl(alterUrl, null, formBody);
                }
            } else {
                try {
                    JSONArray appArr = object.getJSONArray("list");
                    if (appArr.length() > 0) {
                        // The page counter advances only when the server returned entries, so an
                        // empty page leaves paging where it was.
                        if (object.has("page")) {
                            appListPage = object.getInt("page");
                        }
                        for (int i = 0; i < appArr.length(); i++) {
                            JSONObject appObj = appArr.getJSONObject(i);
                            // An entry is kept only if both status names match the listed and
                            // approved values; anything else is skipped silently.
                            if (!appObj.getString("publishStatusName").equals("已上架")
                                    || !appObj.getString("examineStatusName").equals("已通过")) {
                                continue;
                            }
                            int apkVersion = appObj.getInt("versionNum");
                            String packageName = appObj.getString("packName");
                            if (isExternal) {
                                // only list installed apps that have a newer version
                                try {
                                    PackageInfo packageInfo = mAppData.packageManager
                                            .getPackageInfo(packageName, 0);
                                    // The entry is kept only when the server version code is
                                    // higher than the installed one. If the package is not
                                    // installed, the lookup throws, the exception is swallowed and
                                    // the entry is kept.
                                    if (apkVersion <= packageInfo.versionCode) {
                                        continue;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            int appId = appObj.getInt("id");
                            String appName = appObj.getString("appName");
                            String iconUrl = appObj.getString("iconUrl");

                            String appDescription = appObj.getString("bz");
                            String appVersion = appObj.getString("versionName");

                            final ArrayList<String> apkUrl = new ArrayList<>();
                            JSONArray apkUrls = appObj.getJSONArray("appDownUrl");
                            for (int j = 0; j < apkUrls.length(); j++) {
                                apkUrl.add(apkUrls.getString(j));
                            }

                            String appValue = appObj.getString("appInfo");
                            String appType = appObj.getString("appType");
                            String appTypeName = appObj.getString("appTypeName");
                            parsed.add(new App(appId, appName, iconUrl, appVersion,
                                    apkVersion, packageName, appValue, appType, appTypeName, apkUrl, appDescription));
                        }
                    }
                } catch (Exception e) {
                    // A malformed entry stops parsing of the rest of the response; entries parsed
                    // before it are still added to the list.
                    ShellUtils.logToast("getAppListFormUrl", "解析错误" + e + "," + object, false);
                }
            }
            // Runs after every response, including a null one, so adding the entries, the adapter
            // refresh and hiding the loader happen on the UI handler.
            AppGlobals.uiHandler.post(() -> {
                this.appList.addAll(parsed);
                finishAppListLoad();
            });
        });
    }

    void finishAppListLoad() {
        // The screen was closed before the reply; onDestroy cleared the adapter.
        if (this.appListAdapter == null) return;
        this.appListAdapter.notifyChanged();
        this.loading.setLoading(false);
    }

    public static CharSequence blockNewlines(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Drops an insertion only when the inserted text is itself a run of "\n\t\r", such as a
        // typed newline. Returning null keeps the input unchanged.
        if ("\n\t\r".contains(source)) {
            return "";
        }
        return null;
    }

    void applyTopNotice() {
        this.activity.topNotice.updateText(mAppData.topNotice);
    }

    private void clearSearch(View view) {
        this.updateSearchText("");
    }

    private void closeOnBack(View view) {
        this.finish();
    }

    private void closeOnClose(View view) {
        this.finish();
    }

    private void launchDownloadList(View view) {
        Intent activityStore = new Intent(StoreActivity.this, StoreActivity.class);
        activityStore.putExtra("specialList", "download");
        StoreActivity.this.startActivity(activityStore);
    }

    private void launchInstallHistory(View view) {
        Intent install = new Intent(StoreActivity.this, InstallHistoryActivity.class);
        StoreActivity.this.startActivity(install);
    }

    private void searchWithInput(View view) {
        this.updateSearchText(String.valueOf(this.activity.search.getText()));
    }

    // The last tab lists updates, but a non-empty search overrides it as it does the other tabs.
    boolean isUpdatesTab() {
        return typeSelect == typeList.size() - 1 && searchText.isEmpty();
    }

    private void updateSearchText(String text) {
        // The trimmed text is written back to the field, so surrounding spaces never reach the
        // request.
        this.searchText = text.trim();
        this.activity.search.setText(this.searchText);
        // Empty text returns to the type tabs and reloads them. Otherwise the tabs are hidden and
        // page 1 of the search is fetched.
        if (this.searchText.isEmpty()) {
            this.activity.back.setVisibility(View.GONE);
            this.activity.typeList.setVisibility(View.VISIBLE);
            this.getTypeList();
        } else {
            this.activity.back.setVisibility(View.VISIBLE);
            this.activity.typeList.setVisibility(View.GONE);
            this.getAppList(1);
        }
    }
}
