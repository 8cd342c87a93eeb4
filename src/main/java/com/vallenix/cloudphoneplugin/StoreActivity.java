/*
 * Shows a store screen of apps in one of two modes, chosen by the "specialList" intent extra: a
 * download list built from the in-memory download tasks, or a browse list with category tabs, a
 * search box and a final updates tab. In browse mode updateSearchText drives loading. An empty
 * search fetches the tabs through TypeListReply, whose finish step requests page 1 of the selected
 * tab, while a non-empty search requests page 1 of matching apps. Replies are parsed in their
 * callbacks into local lists and merged into appList and typeList on AppGlobals.uiHandler, where
 * the scroll listener asks for further pages. AppListRefresher redraws the rows every 1.5 seconds
 * so download progress stays current. onDestroy nulls appListAdapter, and that null stops the
 * refresher and makes late list replies return before touching the screen.
 */
package com.vallenix.cloudphoneplugin;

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
import okhttp3.FormBody;
import dialog.LoadingFactory;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.cloudphoneplugin.databinding.ActivityStoreBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemAppBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemTypeBinding;
import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.entity.DownloadTask;
import com.vallenix.cloudphoneplugin.tools.AppLocalVersionHelper;
import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity {
    /**
     * Loader shown while a list request is pending and hidden when its reply, or the local
     * download list, has been applied.
     */
    LoadingDialog loading;
    /**
     * Per-package local version records, reloaded from AppLocalVersionHelper each time the app
     * list reports its size; row binding reads their "versionCode".
     */
    JSONObject apkLocalVersion;

    ListAdapterHelper appListAdapter;
    ListAdapterHelper typeListAdapter;
    ActivityStoreBinding binding;

    /**
     * Null means browse mode. "download" selects the download list. "update" makes the first fully
     * parsed tab reply select the last tab, after which it is set back to null.
     */
    String specialList = null;

    /**
     * Rows shown by appListAdapter. It is cleared for page 1, page -1 and the updates tab, and
     * later pages append to it.
     */
    final ArrayList<App> appList = new ArrayList<>();
    /**
     * Last page number reported by the server. Scroll paging runs only while it is 1 or more, so
     * -1 pauses paging.
     */
    int appListPage = -1;

    /**
     * Tabs as (code, display name) pairs. The code is sent as "appType", and a fully parsed reply
     * adds the updates tab last.
     */
    final ArrayList<Pair<String, String>> typeList = new ArrayList<>();
    /**
     * Index into typeList. It is kept across tab reloads, so after a reload it may point at a
     * different tab or past the end.
     */
    int typeSelect = 0;

    /**
     * Always stored trimmed; an empty value means tab browsing instead of search.
     */
    private String searchText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityStoreBinding.inflate(this.getLayoutInflater());
        setContentView(binding.getRoot());
        setBodyView(binding.body);
        loading = LoadingFactory.create(this, false);

        Intent intent = getIntent();
        // Any other value, including "update", falls through to browse mode in drawUI.
        this.specialList = intent.getStringExtra("specialList");
        if (this.specialList != null) {
            if (this.specialList.equals("download")) {
                // Missing extras default to version 1, installed version 0 and false. The
                // constructed task is not stored in this class.
                new DownloadTask(intent.getStringExtra("testApkPath"), intent.getStringExtra("testAppPackageName")
                        , intent.getIntExtra("testVersionCode", 1), intent.getLongExtra("installedVersionCode", 0)
                        , intent.getBooleanExtra("isNewZxapk", false));
            }
        }

        drawUI();

        // The refresher's first run comes one second after creation, and it then reschedules
        // itself on the same UI handler.
        AppGlobals.uiHandler.postDelayed(new AppListRefresher(this), 1000);
        // Posted rather than called directly, so the top notice text is applied after onCreate has
        // returned.
        AppGlobals.uiHandler.post(() -> applyTopNotice());
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the repeating refresh in AppListRefresher stops
        // rescheduling.
        appListAdapter = null;
        super.onDestroy();
    }

    private void drawUI() {
        this.binding.buttonToPlugin.setOnClickListener(view -> closeOnClose(view));
        this.appListAdapter = getAppListAdapter();
        this.binding.appList.setAdapter(this.appListAdapter);
        // Download mode hides the search box, the tab strip and the buttons that open other
        // screens, and shows back as a close button.
        if (this.specialList != null && this.specialList.equals("download")) {
            this.binding.back.setVisibility(View.VISIBLE);
            this.binding.searchLayout.setVisibility(View.GONE);
            this.binding.download.setVisibility(View.GONE);
            this.binding.history.setVisibility(View.GONE);
            this.binding.typeList.setVisibility(View.GONE);

            this.binding.back.setOnClickListener(view -> closeOnBack(view));

            // Page -1 clears the list and fills it from the download tasks with no network
            // request.
            getAppList(-1);
        } else {
            this.typeListAdapter = getTypeListAdapter();
            this.binding.typeList.setAdapter(this.typeListAdapter);

            this.binding.searchLayout.setVisibility(View.VISIBLE);
            this.binding.download.setVisibility(View.VISIBLE);
            this.binding.history.setVisibility(View.VISIBLE);
            this.binding.download.setOnClickListener(view -> launchDownloadList(view));
            this.binding.history.setOnClickListener(view -> launchInstallHistory(view));
            // Each edit of the search box passes through blockNewlines first.
            this.binding.search.setFilters(new InputFilter[]{StoreActivity::blockNewlines});
            // In browse mode back clears the search and returns to the tabs, while in download
            // mode it closes the screen.
            this.binding.back.setOnClickListener(view -> clearSearch(view));
            this.binding.buttonSearch.setOnClickListener(view -> searchWithInput(view));

            // register the paging scroll listener on the app list
            RecyclerView appListView = this.binding.appList;
            // Only browse mode pages on scroll, because the download list is always complete.
            AppListScrollListener scrollListener = new AppListScrollListener(this);
            appListView.addOnScrollListener(scrollListener);

            // Starts the first load: an empty search shows the tabs and fetches them, and page 1
            // follows when the tabs arrive.
            updateSearchText("");
        }
    }

    private ListAdapterHelper getTypeListAdapter() {
        return new ListAdapterHelper(new TypeListCallbacks(this, this));
    }

    private void getTypeList() {
        this.loading.setLoading(true);

        // Starting true lets TypeListReply repost the same body once to the fallback URL before it
        // reports a network error.
        AtomicBoolean showServerMessage = new AtomicBoolean(true);
        // form-encoded name and value
        FormBody formBody = new FormBody.Builder().add("fcode", "000").build();
        HttpClientHolder.postBody(mUrl.urlGetTypeListInternet, formBody, new TypeListReply(showServerMessage, formBody, this));
    }

    private ListAdapterHelper getAppListAdapter() {
        // The dimension is cast to int before scaling, and integer division rounds down. For
        // example, 9 px gives 27 / 8 = 3 px of margin on each side of a row.
        int dp3 = (int) this.getResources().getDimension(R.dimen.dp3) * 3 / 8;
        int r4 = (int) this.getResources().getDimension(R.dimen.r4);
        // One outline provider is shared by every row icon, giving the icons rounded corners of
        // radius r4.
        RadiusOutlineProvider outlineProvider = new RadiusOutlineProvider(r4);
        ListAdapterHelper helper = new ListAdapterHelper(new AppListCallbacks(this, this, dp3, outlineProvider));
        return helper;
    }

    /**
     * Page 1 starts a fresh list, higher pages append, and -1 reloads the download list. The
     * updates tab always rebuilds its whole list, whatever page is passed.
     */
    public void getAppList(int page) {
        boolean isExternal = isUpdatesTab();
        // Only a fresh load clears the rows and shows the loader, so later pages add to what is
        // already shown.
        if (page == 1 || page == -1 || isExternal) {
            appList.clear();
            this.loading.setLoading(true);
        }

        if (isExternal) {
            // The server receives every installed package name except this plugin's own, joined by
            // commas, for example "a.b,c.d", and returns the store entries for them.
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

            // The first URL is tried first, and the second is used only if the first reply is
            // null.
            this.getAppListFormUrl(mUrl.urlGetAppListByPackageNameInternet, mUrl.urlGetAppListByPackageName, formBody);
        } else if (this.specialList != null && this.specialList.equals("download")) {
            // The map values are copied to an array, so the loop does not iterate the live task
            // map.
            DownloadTask[] tasks = mAppData.downloadTaskList.values().toArray(new DownloadTask[0]);
            for (DownloadTask task : tasks) {
                this.appList.add(task.app);
            }
            // Done synchronously because no request is made in this mode.
            this.appListAdapter.notifyChanged();
            this.loading.setLoading(false);
        } else {
            FormBody.Builder jsonData = new FormBody.Builder();
            // Requests 20 apps per page, with the page number sent as text.
            jsonData.add("size", "20");
            jsonData.add("page", String.valueOf(page));

            // A search ignores the selected tab and sends the name only.
            if (!searchText.isEmpty()) {
                jsonData.add("name", searchText);
                this.getAppListFormUrl(mUrl.urlGetAppListInternet, mUrl.urlGetAppList, jsonData.build());
            } else {
                // Only indexes before the last one are real categories. With 4 categories plus
                // updates, indexes 0 to 3 fetch, and 4 is handled above as the updates tab. With
                // an empty typeList the bound is -1, so nothing is requested and the loader is
                // hidden.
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
     * Posts formBody to url. After a null reply it reposts once to alterUrl, passing null as the
     * next fallback, so a second failure ends with an error toast instead of another retry.
     */
    private void getAppListFormUrl(String url, String alterUrl, FormBody formBody) {
        // Read when the request is sent, so a tab change before the reply does not alter how this
        // reply is filtered.
        boolean isExternal = isUpdatesTab();
        HttpClientHolder.postBody(url, formBody, object -> {
            // Parsed on the network thread into its own list; appList changes on the UI thread only.
            ArrayList<App> parsed = new ArrayList<>();
            // Holds the reported page so the UI-thread lambda below can read a value set in this
            // callback; it stays null when no page is reported.
            AtomicReference<Integer> page = new AtomicReference<>();
            if (object == null) {
                if (alterUrl == null) {
                    ShellUtils.logToast("getAppListFormUrl", "网络连接错误，请关闭代理IP后再试或联系客服", true);
                } else {
                    ShellUtils.logToast("getAppListFormUrl", "切换备用地址", false);
                    // This reply still goes through the UI post below with nothing parsed, so the
                    // rows are redrawn and the loader hidden while the fallback request is
                    // pending.
                    this.getAppListFormUrl(alterUrl, null, formBody);
                }
            } else {
                try {
                    JSONArray appArr = object.getJSONArray("list");
                    if (appArr.length() > 0) {
                        // The page counter advances only when the server returned entries, so an
                        // empty page leaves paging where it was. It is set on the UI thread with the
                        // entries it counts, so a redraw in between does not page an empty list.
                        if (object.has("page")) {
                            page.set(object.getInt("page"));
                        }
                        for (int i = 0; i < appArr.length(); i++) {
                            JSONObject appObj = appArr.getJSONObject(i);
                            // Only entries whose publish-status and review-status names equal
                            // these exact strings are listed; all others are skipped.
                            if (!appObj.getString("publishStatusName").equals("已上架")
                                    || !appObj.getString("examineStatusName").equals("已通过")) {
                                continue;
                            }
                            int apkVersion = appObj.getInt("versionNum");
                            String packageName = appObj.getString("packName");
                            if (isExternal) {
                                // only list installed apps that have a newer version
                                try {
                                    // With store versionNum 12 and installed versionCode 12 the
                                    // entry is skipped, and with 13 it is kept. If the package is
                                    // missing, the lookup throws and the entry is kept.
                                    PackageInfo packageInfo = mAppData.packageManager
                                            .getPackageInfo(packageName, 0);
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
                            // Every download URL is copied in server order into the list passed to
                            // App.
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
                // The page is stored in the same UI-thread step that adds its entries, so scroll
                // paging never sees a page number without its rows.
                if (page.get() != null) {
                    this.appListPage = page.get();
                }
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

    /**
     * InputFilter hook. It returns "" to drop an insertion when the whole inserted text is a
     * substring of "\n\t\r", such as one newline, tab or carriage return, and returns null to
     * accept the text unchanged. Text that mixes these characters with others is accepted, and an
     * empty insertion returns "", which leaves the text as it was.
     */
    public static CharSequence blockNewlines(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if ("\n\t\r".contains(source)) {
            return "";
        }
        return null;
    }

    void applyTopNotice() {
        // Shows the notice text currently held in mAppData; it is not reloaded here.
        this.binding.topNotice.updateText(mAppData.topNotice);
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

    /**
     * Opens a second copy of this screen in download mode on top of this one.
     */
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
        // The text is trimmed in updateSearchText, so input made only of spaces behaves like
        // clearing the search.
        this.updateSearchText(String.valueOf(this.binding.search.getText()));
    }

    // The last tab lists updates, but a non-empty search overrides it as it does the other tabs.
    boolean isUpdatesTab() {
        return typeSelect == typeList.size() - 1 && searchText.isEmpty();
    }

    private void updateSearchText(String text) {
        this.searchText = text.trim();
        // The trimmed text is written back, so the box shows exactly what was searched.
        this.binding.search.setText(this.searchText);
        // Page -1 stops scroll paging until the new list's first response sets a page.
        this.appListPage = -1;
        if (this.searchText.isEmpty()) {
            this.binding.back.setVisibility(View.GONE);
            this.binding.typeList.setVisibility(View.VISIBLE);
            // The tabs are fetched again, and their reply requests page 1 of the selected tab.
            this.getTypeList();
        } else {
            this.binding.back.setVisibility(View.VISIBLE);
            this.binding.typeList.setVisibility(View.GONE);
            // Search results start at page 1 and then page on scroll like a tab.
            this.getAppList(1);
        }
    }

    /**
     * Repeating UI-handler task. While the adapter exists it redraws every row and reposts itself
     * 1.5 seconds later. Once the adapter is null it returns without reposting, which ends the
     * chain.
     */
    static class AppListRefresher implements Runnable {
        final StoreActivity outer;

        public AppListRefresher(StoreActivity outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            if (outer.appListAdapter != null) {
                outer.appListAdapter.notifyChanged();
                AppGlobals.uiHandler.postDelayed(this, 1500);
            }

        }
    }

    /**
     * Requests the next page of the current search or tab when the list is scrolled to its end.
     */
    static class AppListScrollListener extends RecyclerView.OnScrollListener {
        final StoreActivity outer;

        public AppListScrollListener(StoreActivity outer) {
            this.outer = outer;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The manager is read from the binding, not from the recyclerView argument, and it is
            // cast to LinearLayoutManager.
            LinearLayoutManager manager = (LinearLayoutManager) this.outer.binding.appList.getLayoutManager();
            if (manager != null) {
                // Paging is off before a first page is known (-1) and on the updates tab, which
                // loads everything at once.
                if (outer.appListPage >= 1 && !outer.isUpdatesTab()) {
                    // load the next page once the last item is completely visible
                    int lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition();
                    // With 20 rows the last index is 19. If row 19 is fully visible, page
                    // appListPage + 1 is requested, and this is checked again on each scroll
                    // event.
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

    /**
     * Binds the tab strip from typeList, underlining the selected tab, and makes a tap switch
     * tabs.
     */
    static class TypeListCallbacks implements ListAdapterCallbacks {
        final StoreActivity outer;
        final Context context;

        public TypeListCallbacks(StoreActivity outer, Context context) {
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
            // Positions past the current list size are left unbound.
            if (position < outer.typeList.size()) {
                ItemTypeBinding item = (ItemTypeBinding) holder.item;
                item.text.setText(outer.typeList.get(position).second);
                // The selected tab gets the underline and the selected label colour; every other
                // tab has both reset, because views are reused.
                if (outer.typeSelect == position) {
                    item.underline.setVisibility(View.VISIBLE);
                    item.text.setTextColor(outer.getResources().getColor(R.color.label_selected));
                } else {
                    item.underline.setVisibility(View.GONE);
                    item.text.setTextColor(outer.getResources().getColor(R.color.label_unselected));
                }

                // The listener keeps this bind's position, so a tap selects the tab that was shown
                // here.
                item.getRoot().setOnClickListener((view) -> {
                    outer.typeSelect = position;
                    // Page -1 stops scroll paging until the new tab's first response sets a page.
                    outer.appListPage = -1;
                    outer.typeListAdapter.notifyChanged();
                    // Page 1 clears the rows and loads the new tab, or the installed-app update
                    // list for the last tab.
                    outer.getAppList(1);
                });
            }
        }
    }

    /**
     * Binds app rows. The button label, action and colour come from the app's download task if one
     * exists; otherwise they come from comparing the installed version with the store version.
     */
    static class AppListCallbacks implements ListAdapterCallbacks {
        final StoreActivity outer;
        final Context context;
        final int margin;
        final RadiusOutlineProvider outlineProvider;

        public AppListCallbacks(StoreActivity outer, Context context, int margin, RadiusOutlineProvider outlineProvider) {
            this.outer = outer;
            this.context = context;
            this.margin = margin;
            this.outlineProvider = outlineProvider;
        }

        /**
         * Each public static method here forwards its arguments to a private helper and keeps no
         * row state of its own.
         */
        public static void onContinueInstallConfirmed(App app) {
            installAfterNotice(app);
        }

        public static void onInstalledClick(Context context, App app, PackageInfo info, View view) {
            showReinstallDialog(context, app, info, view);
        }

        public static void onReinstallConfirmed(App app, PackageInfo info) {
            startReinstall(app, info);
        }

        public static void onInstallClick(Context context, App app, View view) {
            handleInstallClick(app, context, view);
        }

        public static void onTaskClick(DownloadTask task, View view) {
            pauseOrResumeTask(task, view);
        }

        public static void onDowngradeClick(Context context, App app, View view) {
            showDowngradeDialog(context, app, view);
        }

        public static void onUpdateClick(App app, PackageInfo info, View view) {
            startUpdate(app, info, view);
        }

        public static void onInstallNoticeResult(App app, JSONObject object) {
            logInstallNotice(app, object);
        }

        public static void onDowngradeConfirmed(App app) {
            startDowngrade(app);
        }

        private static void pauseOrResumeTask(DownloadTask task, View view) {
            task.pauseOrResume();
        }

        private static void startUpdate(App app, PackageInfo info, View view) {
            // Update and reinstall build the same task: the app, its installed versionCode and
            // true.
            new DownloadTask(app, info.versionCode, true);
        }

        private static void startReinstall(App app, PackageInfo info) {
            new DownloadTask(app, info.versionCode, true);
        }

        private static void showReinstallDialog(Context context, App app, PackageInfo info, View view) {
            LoadingFactory.showMessageDialog(context, true, "提示",
                    "当前应用已安装，是否更新或重装\n\n当服务器有新资源点重装会覆盖更新",
                    "重装", new ForwardingCallback(app, info), true, "取消", null);
        }

        private static void startDowngrade(App app) {
            // A downgrade builds its task with false and no installed version.
            new DownloadTask(app, false);
        }

        private static void showDowngradeDialog(Context context, App app, View view) {
            // Confirming the uninstall prompt hands the app to StoreTask with code 0.
            LoadingFactory.showMessageDialog(context, true, "提示",
                    "已安装更新版本，安装需要先卸载，是否卸载",
                    "卸载", new StoreTask(app, 0), true, "取消", null);
        }

        private static void logInstallNotice(App app, JSONObject object) {
            ShellUtils.logToast("StoreActivity", "用户安装软件," + app.packageName + "," + object, false);
        }

        /**
         * Runs after the user confirms the app's notice text, or at once when the app has none.
         */
        private static void installAfterNotice(App app) {
            // Stays 0 when getPackageInfo throws, so the task is built as for an app that is not
            // installed.
            long versionCode = 0L;
            try {
                versionCode = mAppData.packageManager.getPackageInfo(app.packageName, 0).versionCode;
            } catch (Exception e) {
                // not installed: version stays 0
            }
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("pkgName", app.packageName);
            // The install notice carries the package name and this device's id string.
            builder.add("padCode", mUrl.getDeviceIdStr());
            FormBody body = builder.build();
            // The reply goes to StoreTask with code 3. The download on the next line starts
            // without waiting for that reply.
            HttpClientHolder.postBody(mUrl.urlInstallAppNotice, body, new StoreTask(app, 3));
            new DownloadTask(app, versionCode, true);
        }

        private static void handleInstallClick(App app, Context context, View view) {
            String bz = app.bz;
            // The exact text "null" counts as no notice, just like null or an empty string, and
            // installation goes ahead without a dialog.
            if (bz != null && !bz.isEmpty() && !app.bz.equals("null")) {
                LoadingFactory.showMessageDialog(context, true, "温馨提示",
                        app.bz.replace("\r\n", "\n").replace("<br/>", "\n").replace("<br>", "\n"),
                        "继续安装", new StoreTask(app, 1), true, "取消", null);
            } else {
                installAfterNotice(app);
            }
        }

        @Override
        public int getListSize() {
            try {
                // Re-read on every size query, so new local version records show on the next
                // redraw. A parse error keeps the last good copy.
                this.outer.apkLocalVersion = new JSONObject(AppLocalVersionHelper.read());
            }
            catch (JSONException e) {
                // keep the previously loaded versions
            }
            return this.outer.appList.size();
        }

        @Override
        public void onBindHolder(ListItemHolder holder, int position) {
            // Positions past the current list size, and null entries, are left unbound.
            if (position < this.outer.appList.size()) {
                App app = this.outer.appList.get(position);
                if (app != null) {
                    ItemAppBinding binding = (ItemAppBinding) holder.item;
                    binding.name.setText(app.name);
                    binding.detail.setText(app.detail);
                    // Without an icon URL the default icon replaces what a reused view last had.
                    if (app.icon != null) {
                        com.bumptech.glide.Glide.with(this.context).load(app.icon).into(binding.icon);
                    } else {
                        com.bumptech.glide.Glide.with(this.context).load(R.drawable.app_icon_default).into(binding.icon);
                    }
                    // A download task in mAppData keyed by the app id takes priority over the
                    // installed-version check below.
                    DownloadTask task = mAppData.downloadTaskList.get(app.id);
                    int needsAction = 0;
                    // with a task: progress visible; without: button highlighted
                    int active = 1;
                    // Whether the button gets the accent colour; both branches below assign it.
                    int highlight;
                    if (task != null) {
                        int status = task.status;
                        String label;
                        // Status -1 shows "continue", highlighted with progress. Status 0 shows
                        // "preparing" and 3 "installing", with no progress and no highlight.
                        // Statuses 1 and 2 show "downloading" and "extracting", with progress and
                        // no highlight. Any other value shows an empty, highlighted label with no
                        // progress.
                        if (status != -1) {
                            if (status != 0) {
                                if (status == 1) {
                                    label = "下载中";
                                    highlight = 0;
                                } else if (status == 2) {
                                    label = "解压中";
                                    highlight = 0;
                                } else if (status != 3) {
                                    label = "";
                                    active = 0;
                                    highlight = 1;
                                } else {
                                    label = "安装中";
                                    active = 0;
                                    highlight = 0;
                                }
                            } else {
                                label = "准备中";
                                active = 0;
                                highlight = 0;
                            }
                        } else {
                            label = "继续";
                            highlight = 1;
                        }
                        binding.button.setText(label);
                        // Every task state gets the same listener, built from index 0 and the
                        // task.
                        binding.button.setOnClickListener(new IndexClickListener(0, task));
                        binding.process.setVisibility(active != 0 ? View.VISIBLE : View.GONE);
                        if (active != 0) {
                            ProgressBar progressBar = binding.progressBar;
                            long totalByte = task.totalByte;
                            // A zero total shows half progress. Otherwise, for example, 30,000,000
                            // of 120,000,000 bytes gives 3,000,000,000 / 120,000,000 = 25.
                            progressBar.setProgress(totalByte == 0L ? 50 : (int) (task.handledByte * 100L / totalByte));
                            // The segment prefix appears only once a segment above 0 is running,
                            // for example "2/3资源包 : ".
                            String segmentText = task.currentSegment > 0
                                    ? task.currentSegment + "/" + task.segmentCount + "资源包 : " : "";
                            // Bytes are divided by 1000 twice, so 45,000,000 of 120,000,000 bytes
                            // shows "45/120M".
                            binding.processText.setText(segmentText + (int) (task.handledByte / 1000L / 1000L) + "/"
                                    + (int) (task.totalByte / 1000L / 1000L) + "M");
                            binding.processSpeed.setText(task.speed + "M/s");
                        }
                    } else {
                        try {
                            // Throws when the package is not installed, which leads to the install
                            // branch below.
                            PackageInfo packageInfo = mAppData.packageManager.getPackageInfo(app.packageName, 0);
                            int versionCode = packageInfo.versionCode;
                            // a locally recorded version wins unless it is newer than the store's
                            if (this.outer.apkLocalVersion != null && this.outer.apkLocalVersion.has(app.packageName)) {
                                versionCode = this.outer.apkLocalVersion.getJSONObject(app.packageName).getInt("versionCode");
                                if (app.versionCode < versionCode) {
                                    versionCode = packageInfo.versionCode;
                                }
                            }
                            int storeVersionCode = app.versionCode;
                            // A higher store version offers an update, an equal one marks the app
                            // as installed with its reinstall route, and a lower one offers a
                            // downgrade.
                            if (storeVersionCode > versionCode) {
                                binding.button.setText("更新");
                                binding.button.setOnClickListener(new RoutedClickListener(app, packageInfo, 0));
                                needsAction = 1;
                            } else if (storeVersionCode == versionCode) {
                                binding.button.setText("已安装");
                                binding.button.setOnClickListener(new MultiRoutedClickListener(this.context, app, packageInfo, 0));
                            } else {
                                binding.button.setText("降级");
                                binding.button.setOnClickListener(new AppClickListener(this.context, app));
                                needsAction = 1;
                            }
                            // Update and downgrade rows are highlighted, while the installed row
                            // is not.
                            active = needsAction;
                        } catch (Exception e) {
                            // Any exception, including a malformed local record, lands here. The
                            // row then offers install, and active is still 1, so the button is
                            // highlighted.
                            binding.button.setText("安装");
                            binding.button.setOnClickListener(new AppClickListener(app, this.context));
                        }
                        binding.process.setVisibility(View.GONE);
                        highlight = active;
                    }
                    // A null tint brings back the button's default background, and the text colour
                    // is set in the same step, so reused rows do not keep an old highlight.
                    binding.button.setBackgroundTintList(highlight != 0
                            ? ColorStateList.valueOf(this.outer.getResources().getColor(R.color.accent)) : null);
                    binding.button.setTextColor(this.outer.getResources().getColor(highlight != 0 ? R.color.on_accent : R.color.plain_text));
                }
            }
        }

        @Override
        public ListItemHolder onCreateHolder() {
            // Inflated without a parent, so the row gets explicit match-parent LayoutParams
            // carrying the margin on all four sides.
            ItemAppBinding binding = ItemAppBinding.inflate(LayoutInflater.from(this.context));
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(this.margin, this.margin, this.margin, this.margin);
            binding.getRoot().setLayoutParams(params);
            // The icon is clipped to the shared rounded outline.
            binding.icon.setClipToOutline(true);
            binding.icon.setOutlineProvider(this.outlineProvider);
            return new ListItemHolder(binding, binding.getRoot());
        }
    }

    /**
     * Handles the tab list reply: one fallback retry on failure, parsing into a local list, then a
     * UI-thread swap and the load of page 1.
     */
    static class TypeListReply implements JsonCallback {
        /**
         * Shared with getTypeList. true means the fallback repost has not been used yet.
         */
        final AtomicBoolean tryInternet;
        final FormBody formBody;
        final StoreActivity activity;

        public TypeListReply(AtomicBoolean tryInternet, FormBody formBody, StoreActivity activity) {
            this.tryInternet = tryInternet;
            this.formBody = formBody;
            this.activity = activity;
        }

        public static void resetLoading(StoreActivity activity) {
            finishTypeListLoad(activity);
        }

        /**
         * Hides the loader, redraws the tabs and loads page 1 for the current selection, in that
         * order.
         */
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
                if(this.tryInternet.getAndSet(false)) {
                    ShellUtils.logToast("getTypeList", "切换备用地址", false);
                    // The same callback is reused, and the flag is now false, so a second null
                    // reply takes the error branch.
                    HttpClientHolder.postBody(mUrl.urlGetTypeList, this.formBody, this);
                }
                else {
                    ShellUtils.logToast("getTypeList", "网络连接错误，请关闭代理IP后再试或联系客服", true);
                    AppGlobals.uiHandler.post(new StoreActionRunnable(this.activity, 0));
                }
                return;
            }

            // Parsed on the network thread into its own list; typeList changes on the UI thread only.
            ArrayList<Pair<String, String>> parsed = new ArrayList<>();
            AtomicBoolean complete = new AtomicBoolean();
            try {
                // Each entry must have "code" and "name". A missing key throws, and parsing stops
                // at that entry.
                JSONArray list = object.getJSONArray("list");
                for(int i = 0; i < list.length(); ++i) {
                    JSONObject item = list.getJSONObject(i);
                    parsed.add(new Pair<>(item.getString("code"), item.getString("name")));
                }

                // The "update" tab is always last.
                parsed.add(new Pair<>("update", "更新"));
                complete.set(true);
            }
            catch(Exception e) {
                ShellUtils.logToast("getTypeList", "解析错误" + e + "," + object, false);
            }

            // Runs even after a parse error, so loading still ends and the adapter refreshes on the UI
            // thread. The list is replaced there, so a parse error leaves only the entries read before
            // it. A pending request for the "update" tab selects that index once and is then cleared.
            AppGlobals.uiHandler.post(() -> {
                this.activity.typeList.clear();
                this.activity.typeList.addAll(parsed);
                // A request for the updates tab is honoured only after a complete parse, so the
                // last index is the added updates tab.
                if(complete.get() && this.activity.specialList != null && this.activity.specialList.equals("update")) {
                    this.activity.typeSelect = this.activity.typeList.size() - 1;
                    this.activity.specialList = null;
                }
                resetLoading(this.activity);
            });
        }
    }
}
