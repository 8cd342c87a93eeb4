package com.vallenix.cloudphoneplugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.vallenix.cloudphoneplugin.databinding.ItemAppBinding;
import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.entity.DownloadTask;
import com.vallenix.cloudphoneplugin.tools.AppLocalVersionHelper;
import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import dialog.LoadingFactory;

import okhttp3.FormBody;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.HttpClientHolder;
import app.core.ListAdapterCallbacks;
import app.core.ListItemHolder;
import app.core.RadiusOutlineProvider;
import app.core.ShellUtils;

/**
 * List adapter for the store's app rows. Each bind uses the row's download task, or else the
 * installed package, to pick the button label, click action and colours.
 */
class StoreActivity$4 implements ListAdapterCallbacks {
    final StoreActivity this$0;
    final Context val$context;
    final int val$margin;
    final RadiusOutlineProvider val$outlineProvider;

    public StoreActivity$4(StoreActivity storeActivity, Context context, int n, RadiusOutlineProvider radiusOutlineProvider) {
        this.this$0 = storeActivity;
        this.val$context = context;
        this.val$margin = n;
        this.val$outlineProvider = radiusOutlineProvider;
    }

    /**
     * Public entry points; each forwards its arguments unchanged to the private method it names.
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

    public static void onInstallNoticeReply(App app, JSONObject object) {
        logInstallNoticeReply(app, object);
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
        new DownloadTask(app, false);
    }

    /**
     * Confirming runs the action bridge with kind 0. No action is passed for cancel.
     */
    private static void showDowngradeDialog(Context context, App app, View view) {
        LoadingFactory.showMessageDialog(context, true, "提示",
                "已安装更新版本，安装需要先卸载，是否卸载",
                "卸载", new StoreTask(app, 0), true, "取消", null);
    }

    private static void logInstallNotice(App app, JSONObject object) {
        ShellUtils.logToast("StoreActivity", "用户安装软件," + app.packageName + "," + object, false);
    }

    /**
     * Runs after the user confirms the app's notice text.
     */
    private static void installAfterNotice(App app) {
        // Stays 0 when the package is not installed or its info cannot be read, so the task starts
        // from version 0.
        long versionCode = 0L;
        try {
            versionCode = mAppData.packageManager.getPackageInfo(app.packageName, 0).versionCode;
        } catch (Exception e) {
            // not installed: version stays 0
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pkgName", app.packageName);
        builder.add("padCode", mUrl.getDeviceIdStr());
        FormBody body = builder.build();
        // The download task below is created right after this call and does not depend on the
        // notice reply.
        HttpClientHolder.postBody(mUrl.urlInstallAppNotice, body, new StoreTask(app, 3));
        new DownloadTask(app, versionCode, true);
    }

    private static void logInstallNoticeReply(App app, JSONObject object) {
        ShellUtils.logToast("StoreActivity", "用户安装软件," + app.packageName + "," + object, false);
    }

    private static void handleInstallClick(App app, Context context, View view) {
        // A notice is shown only for a non-empty value that is not the literal text "null".
        // Otherwise the install starts at once.
        String bz = app.bz;
        if (bz != null && !bz.isEmpty() && !app.bz.equals("null")) {
            // CRLF and both HTML break forms become plain newlines in the dialog text.
            LoadingFactory.showMessageDialog(context, true, "温馨提示",
                    app.bz.replace("\r\n", "\n").replace("<br/>", "\n").replace("<br>", "\n"),
                    "继续安装", new StoreTask(app, 1), true, "取消", null);
        } else {
            // Same steps as installAfterNotice, except that the reply bridge gets kind 2 instead
            // of 3.
            long versionCode = 0L;
            try {
                versionCode = mAppData.packageManager.getPackageInfo(app.packageName, 0).versionCode;
            } catch (Exception e) {
                // not installed: version stays 0
            }
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("pkgName", app.packageName);
            builder.add("padCode", mUrl.getDeviceIdStr());
            FormBody body = builder.build();
            HttpClientHolder.postBody(mUrl.urlInstallAppNotice, body, new StoreTask(app, 2));
            new DownloadTask(app, versionCode, true);
        }
    }

    /**
     * Reloads the local version record on every size query so binds see the latest file. A parse
     * failure keeps the previously loaded object.
     */
    @Override
    public int getListSize() {
        try {
            this.this$0.apkLocalVersion = new JSONObject(AppLocalVersionHelper.read());
        }
        catch (JSONException e) {
            // keep the previously loaded versions
        }
        return this.this$0.appList.size();
    }

    @Override
    public void onBindHolder(ListItemHolder listItemHolder, int n) {
        // A position past the list or a null entry leaves the holder showing its previous
        // contents.
        if (n < this.this$0.appList.size()) {
            App app = (App) this.this$0.appList.get(n);
            if (app != null) {
                ItemAppBinding binding = (ItemAppBinding) listItemHolder.item;
                binding.name.setText(app.name);
                binding.detail.setText(app.detail);
                // Without an icon URL the default icon replaces what a reused view last had.
                if (app.icon != null) {
                    com.bumptech.glide.Glide.with(this.val$context).load(app.icon).into(binding.icon);
                } else {
                    com.bumptech.glide.Glide.with(this.val$context).load(R.drawable.app_icon_default).into(binding.icon);
                }
                // An existing download task takes precedence over the installed-version check
                // below.
                DownloadTask task = mAppData.downloadTaskList.get(app.id);
                // 8 is View.GONE and 0 is View.VISIBLE.
                int gone = 8;
                int needsAction = 0;
                // with a task: progress visible; without: button highlighted
                int active = 1;
                int highlight;
                if (task != null) {
                    int status = task.status;
                    String empty = "";
                    String label;
                    // -1 (continue) is highlighted and shows progress. 1 (downloading) and 2
                    // (unpacking) show progress. 0 (preparing) and 3 (installing) hide it. Any
                    // other status clears the label, hides progress and highlights the button.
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
                    binding.button.setOnClickListener(new IndexClickListener(0, task));
                    binding.process.setVisibility(active != 0 ? 0 : gone);
                    if (active != 0) {
                        ProgressBar progressBar = binding.progressBar;
                        long totalByte = task.totalByte;
                        // An unknown total of 0 shows 50%. Otherwise it is the whole percent:
                        // 30,000,000 of 120,000,000 bytes gives 25. Multiplying before dividing
                        // keeps the long math from truncating to 0.
                        progressBar.setProgress(totalByte == 0L ? 50 : (int) (task.handledByte * 100L / totalByte));
                        // The segment prefix appears only once the segment index is above 0.
                        String segmentText = task.currentSegment > 0
                                ? task.currentSegment + "/" + task.segmentCount + "资源包 : " : empty;
                        // Sizes use 1,000,000 bytes per M and truncate, so 30,500,000 bytes shows
                        // as 30.
                        binding.processText.setText(segmentText + (int) (task.handledByte / 1000L / 1000L) + "/"
                                + (int) (task.totalByte / 1000L / 1000L) + "M");
                        binding.processSpeed.setText(task.speed + "M/s");
                    }
                } else {
                    try {
                        // Throws when the package is not installed, which lands in the catch and
                        // shows the install button.
                        PackageInfo packageInfo = mAppData.packageManager.getPackageInfo(app.packageName, 0);
                        int versionCode = packageInfo.versionCode;
                        // a locally recorded version wins unless it is newer than the store's
                        if (this.this$0.apkLocalVersion != null && this.this$0.apkLocalVersion.has(app.packageName)) {
                            versionCode = this.this$0.apkLocalVersion.getJSONObject(app.packageName).getInt("versionCode");
                            // A recorded version newer than the store's is ignored. With store 5,
                            // recorded 7 and installed 4, the store's 5 is compared with 4 and an
                            // update is offered.
                            if (app.versionCode < versionCode) {
                                versionCode = packageInfo.versionCode;
                            }
                        }
                        int storeVersionCode = app.versionCode;
                        // Store newer gives update, equal gives installed, older gives downgrade.
                        // Only update and downgrade are highlighted.
                        if (storeVersionCode > versionCode) {
                            binding.button.setText("更新");
                            binding.button.setOnClickListener(new RoutedClickListener(app, packageInfo, 0));
                            needsAction = 1;
                        } else if (storeVersionCode == versionCode) {
                            binding.button.setText("已安装");
                            binding.button.setOnClickListener(new MultiRoutedClickListener(this.val$context, app, packageInfo, 0));
                        } else {
                            binding.button.setText("降级");
                            binding.button.setOnClickListener(new AppClickListener(this.val$context, app));
                            needsAction = 1;
                        }
                        active = needsAction;
                    } catch (Exception e) {
                        binding.button.setText("安装");
                        binding.button.setOnClickListener(new AppClickListener(app, this.val$context));
                    }
                    binding.process.setVisibility(8);
                    highlight = active;
                }
                binding.button.setBackgroundTintList(highlight != 0
                        ? ColorStateList.valueOf(this.this$0.getResources().getColor(2131099693)) : null);
                binding.button.setTextColor(this.this$0.getResources().getColor(highlight != 0 ? 2131099732 : 2131099734));
            }
        }
    }

    @Override
    public ListItemHolder onCreateHolder() {
        ItemAppBinding binding = ItemAppBinding.inflate(LayoutInflater.from(this.val$context));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(-1, -2);
        int margin = this.val$margin;
        params.setMargins(margin, margin, margin, margin);
        binding.getRoot().setLayoutParams(params);
        // Clipping must be on for the outline provider to shape how the icon is drawn.
        binding.icon.setClipToOutline(true);
        binding.icon.setOutlineProvider(this.val$outlineProvider);
        return new ListItemHolder(binding, binding.getRoot());
    }
}
