/*
 * Checks that a DownloadTask, once built, is registered in mAppData.downloadTaskList under its app
 * id, runs until it leaves that map, and leaves a record in the install history. The store is
 * started once for the class, and each test starts with an empty install history and an empty
 * local version map. The app helper builds the App objects from files the store serves. The run
 * helper waits for a task and returns the newest history record. The cases are a two-part XAPK, a
 * missing file, and a downgrade with and without the uninstall flag.
 */
package com.vallenix.cloudphoneplugin;

import static com.vallenix.cloudphoneplugin.StartApp.pump;
import static com.vallenix.cloudphoneplugin.StoreActivityTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.entity.DownloadTask;
import com.vallenix.cloudphoneplugin.tools.AppLocalVersionHelper;
import com.vallenix.cloudphoneplugin.tools.InstallHistoryHelper;
import com.vallenix.cloudphoneplugin.tools.mAppData;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreDownloadTaskTest {
    /**
     * The store's base URL, read from the store.server property once the store has started; every
     * download URL the tests build starts with it.
     */
    static String store;

    @BeforeClass
    public static void startStore() {
        StartApp.startStore("stubs/store/catalogue.txt", 0);
        store = System.getProperty("store.server");
    }

    @AfterClass
    public static void restorePhone() {
        StoreActivityTest.restorePhone();
    }

    @Before
    public void clear() {
        // The history is emptied so that index 0 of the history holds the record of the task under
        // test, and local versions are reset to an empty JSON object.
        InstallHistoryHelper.clear();
        AppLocalVersionHelper.write("{}");
    }

    /**
     * Builds an App whose download URLs are store + "/files/" + each name, in the given order,
     * with versionName "v" + versionCode; app(3, "com.stub.rpg", 12, a, b) gives versionName "v12"
     * and two URLs.
     */
    static App app(int id, String pkg, int versionCode, String... files) {
        ArrayList<String> urls = new ArrayList<>();
        for (String f : files) urls.add(store + "/files/" + f);
        return new App(id, pkg, null, "v" + versionCode, versionCode, pkg, "", "", "", urls, "");
    }

    /**
     * The task must be in the map right after its constructor returns. run then waits until the
     * task's entry is gone and returns history record 0. The third test calls run twice and
     * expects its second record at index 0, so the newest record comes first.
     */
    static JSONObject run(DownloadTask task) throws Exception {
        assertSame(task, mAppData.downloadTaskList.get(task.app.id));
        assertTrue(pump(() -> !mAppData.downloadTaskList.containsKey(task.app.id)));
        return new JSONArray(InstallHistoryHelper.read()).getJSONObject(0);
    }

    @Test
    public void twoPartXapkIsJoinedUnpackedInstalledAndRecorded() throws Exception {
        DownloadTask task = new DownloadTask(app(3, "com.stub.rpg", 12, "com.stub.rpg-12.xapk.1", "com.stub.rpg-12.xapk.2"), 0, true);
        JSONObject history = run(task);
        assertEquals("安装成功", history.getString("message"));
        assertTrue(history.getBoolean("isSuccess"));
        // Two URLs give two segments, and every byte counted must have been handled.
        assertEquals(2, task.segmentCount);
        assertTrue(task.handledByte > 0 && task.handledByte == task.totalByte);
        assertTrue(phone("com.stub.rpg").contains("versionCode=12"));
        File dir = new File(System.getenv("PHONE_HOME"), "data/app");
        // The phone's data/app holds a folder named after the package that contains the split from
        // the XAPK.
        assertTrue(Arrays.stream(dir.list()).anyMatch(d -> d.startsWith("com.stub.rpg") && new File(dir, d + "/split_config.xxhdpi.apk").exists()));
        assertEquals(12, new JSONObject(AppLocalVersionHelper.read()).getJSONObject("com.stub.rpg").getInt("versionCode"));
        // The XAPK is unpacked under the cache's tempXapk folder, and that folder must be gone
        // after the install.
        assertFalse(new File(mAppData.applicationContext.getCacheDir(), "tempXapk/com.stub.rpg").exists());
        URL entry = new URL(store + "/yunApp/appDataManage/findAppByPackNames?packNames=com.stub.rpg");
        // The download count may reach the store after the task has left the map, so the query is
        // repeated; a failed read or parse counts as not yet.
        assertTrue(pump(() -> {
            try (var in = entry.openStream()) {
                return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("list").getJSONObject(0).getInt("downNum") == 1;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void failedDownloadIsRecordedAsFailed() throws Exception {
        JSONObject history = run(new DownloadTask(app(4, "com.stub.reader", 2, "missing.apk"), 0, true));
        assertFalse(history.getBoolean("isSuccess"));
        // The failure message is a fixed prefix followed by the URL that could not be fetched.
        assertEquals("下载失败:" + store + "/files/missing.apk", history.getString("message"));
        assertEquals("", phone("com.stub.reader"));
    }

    @Test
    public void newerVersionOnThePhoneIsUninstalledOnlyWhenAsked() throws Exception {
        App chess = app(2, "com.stub.chess", 7, "com.stub.chess-7.apk");
        // With the last argument false, the phone keeps version 9 and the install of 7 fails as a
        // downgrade; with true, the same App ends up as version 7 on the phone.
        JSONObject kept = run(new DownloadTask(chess, 9, false));
        assertTrue(kept.getString("message").contains("INSTALL_FAILED_VERSION_DOWNGRADE"));
        assertTrue(phone("com.stub.chess").contains("versionCode=9"));
        assertTrue(run(new DownloadTask(chess, 9, true)).getBoolean("isSuccess"));
        assertTrue(phone("com.stub.chess").contains("versionCode=7"));
    }
}
