/*
 * Exercises StoreActivity against a store server process started once for the class, with an
 * extended catalogue. Requests run on background threads, so tests wait with pump, which also runs
 * the main looper. Before each test the install history, local version records and download task
 * list are reset, and the test waits until mUrl points at this class's server. Some tests swap
 * AppGlobals.executor to hold requests and run them in a chosen order. restorePhone reinstalls the
 * seeded packages afterwards.
 */
package com.vallenix.cloudphoneplugin;

import static com.vallenix.cloudphoneplugin.StartApp.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.core.AppGlobals;
import app.core.ListItemHolder;
import app.core.ShellUtils;

import com.vallenix.cloudphoneplugin.databinding.ItemAppBinding;
import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.entity.DownloadTask;
import com.vallenix.cloudphoneplugin.entity.mTextView;
import com.vallenix.cloudphoneplugin.tools.AppLocalVersionHelper;
import com.vallenix.cloudphoneplugin.tools.InstallHistoryHelper;
import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    /**
     * The base URL startStore placed in the store.server system property.
     */
    static String store;

    /** The stand-in's catalogue plus 22 more apps of type 000.001 (every fifth unapproved): 26 hits, two pages. */
    @BeforeClass
    public static void startStore() throws Exception {
        StringBuilder catalogue = new StringBuilder(Files.readString(new File("stubs/store/catalogue.txt").toPath()));
        for (int i = 0; i < 22; i++) {
            // Each added row gets id 100 + i, type 000.001, package org.more<i> and label 更多<i>.
            // Rows with i divisible by 5 (0, 5, 10, 15, 20) get the other review state, so 17 of
            // the 22 are approved.
            catalogue.append("app|").append(100 + i).append("|000.001|org.more").append(i).append("|1|1.0|更多").append(i)
                    .append("|已上架|").append(i % 5 == 0 ? "审核中" : "已通过").append("||org.more").append(i).append(".apk|x|\n");
        }
        File file = File.createTempFile("catalogue", ".txt");
        Files.writeString(file.toPath(), catalogue);
        // Port 0 picks a free one; startStore waits up to about 30 s for the server to accept
        // connections.
        StartApp.startStore(file.getPath(), 0);
        store = System.getProperty("store.server");
    }

    @Before
    public void ready() throws Exception {
        // These helpers and lists are static, so state from an earlier test would otherwise carry
        // over.
        InstallHistoryHelper.clear();
        AppLocalVersionHelper.write("{}");
        mAppData.downloadTaskList.clear();
        // The app may still hold addresses from another server; this waits up to a minute until
        // the app-list URL points at this class's server, and fails otherwise.
        assertTrue(pump(() -> (store + "/yunApp/appDataManage/findAppByPageSize").equals(mUrl.urlGetAppList)));
    }

    /** Puts the phone's packages the store tests change back as seeded. */
    @AfterClass
    public static void restorePhone() {
        // Removes the packages the tests install and puts chess back at version 9 and notes at
        // version 3.
        ShellUtils.execReadOutput("pm uninstall com.stub.rpg; pm uninstall com.stub.reader; t=$PHONE_HOME/tmp; mkdir -p $t"
                + "; printf 'package=com.stub.chess\\nversionCode=9\\nversionName=2.0.9\\nlabel=象棋大师\\n' > $t/c.apk; pm install -r -d $t/c.apk"
                + "; printf 'package=com.stub.notes\\nversionCode=3\\nversionName=1.0.3\\nlabel=随手记事\\n' > $t/n.apk; pm install -r -d $t/n.apk");
    }

    /** Installs pkg at versionCode on the phone (the pm stand-in), over any version. */
    static void installed(String pkg, int versionCode) {
        // The package file is key=value lines; -r replaces and -d allows a lower version, so any
        // installed version is overwritten.
        ShellUtils.execReadOutput("t=$PHONE_HOME/tmp/i.apk; printf 'package=" + pkg + "\\nversionCode=" + versionCode + "\\n' > $t; pm install -r -d $t");
    }

    /** The phone's record of an installed package, "" when it is not installed. */
    static String phone(String pkg) {
        try {
            // The phone keeps one record per installed package under PHONE_HOME/packages.
            return Files.readString(new File(System.getenv("PHONE_HOME"), "packages/" + pkg).toPath());
        } catch (Exception notInstalled) {
            return "";
        }
    }

    static StoreActivity open(Intent intent) throws Exception {
        StoreActivity a = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        // Waits until the loading dialog closes, or a minute passes; the activity is returned
        // either way.
        pump(() -> !a.loading.isShowing());
        return a;
    }

    static List<String> names(StoreActivity a) {
        return a.appList.stream().map(app -> app.name).collect(Collectors.toList());
    }

    /** Row i as the list binds it. */
    static ItemAppBinding row(StoreActivity a, int i) {
        // Builds and binds a holder for position i as RecyclerView would, without a layout pass;
        // the binding's views show what that row would display.
        ListItemHolder holder = a.appListAdapter.createViewHolder(a.binding.appList, 0);
        a.appListAdapter.bindViewHolder(holder, i);
        return (ItemAppBinding) holder.item;
    }

    static ItemAppBinding row(StoreActivity a, String name) {
        // An unknown name gives index -1, which makes binding fail.
        return row(a, names(a).indexOf(name));
    }

    @Test
    public void browseShowsTheTypeTabsAndApprovedAppsTwentyAPage() throws Exception {
        StoreActivity a = open(new Intent());
        assertEquals(List.of("应用", "游戏", "更新"), a.typeList.stream().map(p -> p.second).collect(Collectors.toList()));
        assertTrue(pump(() -> a.appList.size() >= 15)); // page 1: 20 entries, 5 not listed or not approved
        // Scrolling to the last row is what asks the store for the next page.
        a.binding.appList.scrollToPosition(a.appList.size() - 1);
        assertTrue(pump(() -> a.appList.size() == 20 && a.appListPage == 2)); // page 2: 6 entries, 1 unapproved
        // The two pages add no duplicates.
        assertEquals(20, names(a).stream().distinct().count());
        // The unapproved 更多5 and an unlisted app stay out.
        assertTrue(names(a).containsAll(List.of("随手记事", "阅读器", "更多1", "更多21")) && !names(a).contains("内测工具") && !names(a).contains("更多5"));
    }

    @Test
    public void searchListsMatchesAndBackReturnsToTheTabs() throws Exception {
        StoreActivity a = open(new Intent());
        a.binding.search.setText("象棋");
        a.binding.search.append("\n");
        // The search field drops the newline.
        assertEquals("象棋", a.binding.search.getText().toString());
        a.binding.buttonSearch.performClick();
        assertTrue(pump(() -> names(a).equals(List.of("象棋大师"))));
        // The type tabs hide while search results show.
        assertEquals(View.GONE, a.binding.typeList.getVisibility());
        a.binding.back.performClick();
        // Back clears the search text and brings the tabs back.
        assertEquals("", a.binding.search.getText().toString());
        assertEquals(View.VISIBLE, a.binding.typeList.getVisibility());
        assertTrue(pump(() -> names(a).contains("随手记事")));
    }

    @Test
    public void backFromASearchShowsPageOneAloneWhenTheEmptiedListIsRedrawnFirst() throws Exception {
        StoreActivity a = open(new Intent());
        a.binding.search.setText("象棋");
        a.binding.buttonSearch.performClick();
        assertTrue(pump(() -> names(a).equals(List.of("象棋大师"))));
        Executor executor = AppGlobals.executor;
        List<Runnable> held = new ArrayList<>();
        AppGlobals.executor = held::add; // requests wait until the test runs them, replies until the looper runs
        try {
            a.binding.back.performClick();
            held.remove(0).run(); // the type list
            shadowOf(Looper.getMainLooper()).idle();
            held.remove(0).run(); // page 1 of the first tab, its reply not yet handled
            // A layout pass while the list is still empty must not count as reaching the end and
            // ask for page 2.
            a.binding.appList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            a.binding.appList.layout(0, 0, 720, 1280);
            assertTrue(a.appList.isEmpty());
            assertTrue(held.isEmpty()); // no page 2 asked for
        } finally {
            AppGlobals.executor = executor;
        }
        assertTrue(pump(() -> !a.appList.isEmpty()));
        // Page 1 of the first tab: 20 rows, 15 of them shown.
        assertEquals(15, a.appList.size());
        assertEquals("随手记事", names(a).get(0));
    }

    @Test
    public void theTabsChangeOnlyWhenTheUiThreadHandlesTheTypeListReply() throws Exception {
        Executor executor = AppGlobals.executor;
        List<Runnable> held = new ArrayList<>();
        AppGlobals.executor = held::add;
        try {
            StoreActivity a = Robolectric.buildActivity(StoreActivity.class, new Intent()).setup().get();
            held.remove(0).run(); // the type list's reply reaches its callback; the UI thread has not run
            // The adapter still holds what the view drew; the reply only reached the list.
            assertEquals(0, a.binding.typeList.getAdapter().getItemCount()); // as the view drew it
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("应用", "游戏", "更新"), a.typeList.stream().map(p -> p.second).collect(Collectors.toList()));
        } finally {
            AppGlobals.executor = executor;
        }
    }

    @Test
    public void searchRetriesTheSecondAddress() throws Exception {
        StoreActivity a = open(new Intent());
        // Breaks the first address so the search must fall back to the other one, which logs the
        // switch message.
        mUrl.urlGetAppListInternet = "unreachable";
        a.binding.search.setText("reader");
        a.binding.buttonSearch.performClick();
        assertTrue(pump(() -> names(a).equals(List.of("阅读器"))));
        assertTrue(ShadowLog.getLogsForTag("getAppListFormUrl").stream().anyMatch(l -> l.msg.equals("切换备用地址")));
    }

    @Test
    public void typeListFailingTwiceEndsTheLoader() throws Exception {
        // Waits for the address set-up to be logged, plus a margin, so it cannot overwrite the
        // broken addresses set below.
        assertTrue(pump(() -> !ShadowLog.getLogsForTag("mUrl_init").isEmpty())); // this start's addresses are set
        Thread.sleep(200);
        String internet = mUrl.urlGetTypeListInternet, local = mUrl.urlGetTypeList;
        mUrl.urlGetTypeListInternet = mUrl.urlGetTypeList = "unreachable";
        try {
            StoreActivity a = open(new Intent());
            // With both addresses failing, the loader closes and no tabs are shown.
            assertFalse(a.loading.isShowing());
            assertTrue(a.typeList.isEmpty());
        } finally {
            // Restored in finally so later tests reach the server.
            mUrl.urlGetTypeListInternet = internet;
            mUrl.urlGetTypeList = local;
        }
    }

    @Test
    public void repliesFillTheListOnTheUiThreadAndNotAfterClose() throws Exception {
        ActivityController<StoreActivity> screen = Robolectric.buildActivity(StoreActivity.class, new Intent()).setup();
        StoreActivity a = screen.get();
        assertTrue(pump(() -> !a.loading.isShowing() && !a.appList.isEmpty()));
        a.binding.search.setText("象棋");
        a.binding.buttonSearch.performClick();
        Thread.sleep(1500); // the reply is parsed meanwhile, but the UI thread has not run
        // The search emptied the list; the parsed reply is waiting on the main looper.
        assertTrue(a.appList.isEmpty());
        screen.pause().stop().destroy();
        // Even after destroy, running the looper applies the queued reply and the list shows the
        // match.
        assertTrue(pump(() -> names(a).equals(List.of("象棋大师"))));
    }

    @Test
    public void topNoticeScrollsATextWiderThanTheView() throws Exception {
        StoreActivity a = open(new Intent());
        mTextView notice = a.binding.topNotice;
        // A 720-wide measure gives the text a width to compare against.
        notice.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        notice.updateText("短");
        // isStarting is static; it stays false for a text that fits.
        assertFalse(mTextView.isStarting);
        notice.updateText("长".repeat(2000));
        assertTrue(mTextView.isStarting);
    }

    @Test
    public void updatesTabListsInstalledAppsTheStoreHasNewerUnlessSearching() throws Exception {
        installed("com.stub.notes", 3);
        // The store has notes at 5, newer than 3, and chess at 7, older than 9, so only notes
        // counts as an update.
        installed("com.stub.chess", 9);
        StoreActivity a = open(new Intent());
        assertTrue(pump(() -> a.appList.size() >= 15));
        ListItemHolder tab = a.typeListAdapter.createViewHolder(a.binding.typeList, 0);
        // Position 2 is the third tab, the updates list.
        a.typeListAdapter.bindViewHolder(tab, 2);
        tab.itemView.performClick();
        assertTrue(pump(() -> names(a).equals(List.of("随手记事"))));
        // a search from the updates tab lists the store's matches; clearing it returns to the updates
        a.binding.search.setText("象棋");
        a.binding.buttonSearch.performClick();
        assertTrue(pump(() -> names(a).equals(List.of("象棋大师"))));
        a.binding.back.performClick();
        assertTrue(pump(() -> names(a).equals(List.of("随手记事"))));
    }

    @Test
    public void rowButtonsFollowTheInstalledVersion() throws Exception {
        installed("com.stub.notes", 3); // store 5
        installed("com.stub.chess", 9); // store 7
        installed("com.stub.black", 4); // store 4
        installed("com.stub.reader", 1); // store 2, but recorded as installed from the store at 2
        ShellUtils.execReadOutput("pm uninstall com.stub.rpg");
        // Recorded local versions count as installed: reader's record of 2 matches the store's 2
        // though the phone has 1, and black at 4 on the phone equals the store's 4.
        AppLocalVersionHelper.write("{\"com.stub.reader\":{\"versionCode\":2},\"com.stub.black\":{\"versionCode\":9}}");
        StoreActivity a = open(new Intent());
        a.binding.search.setText("com.stub");
        a.binding.buttonSearch.performClick();
        // Five catalogue apps match "com.stub".
        assertTrue(pump(() -> a.appList.size() == 5));
        assertEquals("更新", row(a, "随手记事").button.getText().toString());
        assertEquals("降级", row(a, "象棋大师").button.getText().toString());
        assertEquals("已安装", row(a, "黑名单应用").button.getText().toString());
        assertEquals("已安装", row(a, "阅读器").button.getText().toString());
        assertEquals("安装", row(a, "幻想之旅").button.getText().toString());
    }

    @Test
    public void installShowsTheNoticeThenDownloadsAndDowngradeUninstallsFirst() throws Exception {
        installed("com.stub.chess", 9);
        StoreActivity a = open(new Intent());
        a.binding.search.setText("com.stub");
        a.binding.buttonSearch.performClick();
        assertTrue(pump(() -> a.appList.size() == 5));
        // This app has a notice, so the install first shows it in a dialog.
        row(a, "幻想之旅").button.performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("本游戏含两个资源包\n请保持网络畅通", shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the download installs version 12 and the task leaves the list.
        assertTrue(pump(() -> phone("com.stub.rpg").contains("versionCode=12") && mAppData.downloadTaskList.isEmpty()));
        assertTrue(pump(() -> ShadowLog.getLogsForTag("StoreActivity").stream().anyMatch(l -> l.msg.contains("installCount"))));

        // Chess at 9 on the phone against the store's 7 is a downgrade; after confirming, the
        // phone ends at 7.
        row(a, "象棋大师").button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(pump(() -> phone("com.stub.chess").contains("versionCode=7") && mAppData.downloadTaskList.isEmpty()));
    }

    @Test
    public void downloadModeListsTasksAndTheButtonPausesAndResumes() throws Exception {
        Executor executor = AppGlobals.executor;
        Runnable[] work = new Runnable[1];
        // Keeps the first task handed over and discards any later one, so the download is queued
        // but not started.
        AppGlobals.executor = r -> work[0] = work[0] == null ? r : work[0]; // hold the task before it starts
        App reader = new App(4, "阅读器", null, "1.2", 2, "com.stub.reader", "", "000.001", "应用",
                new ArrayList<>(List.of(store + "/files/com.stub.reader-2.apk")), "");
        // Building the task hands its work to the executor, which parks it in work[0].
        DownloadTask task = new DownloadTask(reader, 0, true);
        // Restored before opening so the activity's own requests run.
        AppGlobals.executor = executor;
        StoreActivity a = open(new Intent().putExtra("specialList", "download"));
        assertEquals(List.of("阅读器"), names(a));
        // A task whose work has not run reads "准备中"; clicking it pauses it and the button reads
        // "继续".
        assertEquals("准备中", row(a, 0).button.getText().toString());
        row(a, 0).button.performClick();
        assertEquals("继续", row(a, 0).button.getText().toString());
        // The parked work now runs on the real executor, but the task is paused, so its status
        // stays -1.
        executor.execute(work[0]);
        Thread.sleep(500);
        assertEquals(-1, task.status);
        // Clicking again resumes: the download finishes, installs version 2 and leaves the task
        // list.
        row(a, 0).button.performClick();
        assertTrue(pump(() -> phone("com.stub.reader").contains("versionCode=2") && mAppData.downloadTaskList.isEmpty()));
    }
}
