/*
 * Tests InstallHistoryActivity against the local store server. Records written through
 * InstallHistoryHelper must be listed newest first and joined with the server's app details.
 * Closing the screen before the server replies must not crash. Both tests wait until mUrl holds
 * the server's lookup address before opening the screen.
 */
package com.vallenix.cloudphoneplugin;

import static com.vallenix.cloudphoneplugin.StartApp.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.core.AppGlobals;
import app.core.ListItemHolder;

import com.vallenix.cloudphoneplugin.databinding.ItemAppHistoryBinding;
import com.vallenix.cloudphoneplugin.tools.InstallHistoryHelper;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InstallHistoryActivityTest {
    @BeforeClass
    public static void startStore() {
        // Starts the local store with the shipped catalogue; its address is placed in the
        // store.server property that the tests compare against.
        StartApp.startStore("stubs/store/catalogue.txt", 0);
    }

    /**
     * Builds an install record whose name, version code and version name come from appId. appId 99
     * thus gives the name 名99 that is shown for an app the server lacks.
     */
    static JSONObject item(String pkg, int appId, boolean success, String message, long time) throws Exception {
        return new JSONObject().put("packageName", pkg).put("appId", appId).put("appName", "名" + appId).put("versionCode", appId)
                .put("versionName", "v" + appId).put("isSuccess", success).put("message", message).put("installTime", time);
    }

    @Test
    public void listsRecordedInstallsNewestFirstWithServerDetails() throws Exception {
        // The records are written out of time order, so the list's order must come from
        // installTime: com.gone.app at 1.7e12, then chess at 1.5e12, then notes at 1.0e12.
        InstallHistoryHelper.write(new JSONArray().put(item("com.stub.notes", 1, true, "安装成功", 1_000_000_000_000L))
                .put(item("com.gone.app", 99, true, "安装成功", 1_700_000_000_000L))
                .put(item("com.stub.chess", 2, false, "安装失败:Failure [X]", 1_500_000_000_000L)).toString());
        // The store addresses arrive asynchronously, and the screen needs the findAppByPackNames
        // address for its lookup.
        assertTrue(pump(() -> (System.getProperty("store.server") + "/yunApp/appDataManage/findAppByPackNames").equals(mUrl.urlGetAppListByPackageName)));
        InstallHistoryActivity a = Robolectric.buildActivity(InstallHistoryActivity.class).setup().get();
        assertTrue(pump(() -> a.appList.size() == 3));
        ItemAppHistoryBinding[] rows = new ItemAppHistoryBinding[3];
        for (int i = 0; i < 3; i++) {
            // Rows are created and bound by hand because the activity's list is never laid out in
            // the test.
            ListItemHolder holder = a.appListAdapter.createViewHolder(new FrameLayout(a), 0);
            a.appListAdapter.bindViewHolder(holder, i);
            rows[i] = (ItemAppHistoryBinding) holder.item;
        }
        assertEquals("名99", rows[0].name.getText().toString()); // no longer on the server: a placeholder
        assertEquals("已下架", rows[0].detail.getText().toString());
        assertEquals("象棋大师", rows[1].name.getText().toString());
        assertEquals("经典中国象棋", rows[1].detail.getText().toString());
        // Chess's record failed, so its status shows the failure label and its error message is
        // visible, while notes' successful record hides its message.
        assertEquals("失败", rows[1].statusButton.getText().toString());
        assertEquals("安装失败:Failure [X]", rows[1].errorMessage.getText().toString());
        assertEquals(View.VISIBLE, rows[1].errorMessage.getVisibility());
        assertEquals("随手记事", rows[2].name.getText().toString());
        assertEquals("成功", rows[2].statusButton.getText().toString());
        assertEquals(View.GONE, rows[2].errorMessage.getVisibility());
        assertEquals("v1", rows[2].versionName.getText().toString());
        // The install time shows in the default time zone as month-day hour:minute, so the
        // expected text is formatted the same way.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1_000_000_000_000L)), rows[2].installTime.getText().toString());
    }

    @Test
    public void closingBeforeTheReplyLeavesNoCrash() throws Exception {
        InstallHistoryHelper.write(new JSONArray().put(item("com.stub.notes", 1, true, "安装成功", 1L)).toString());
        assertTrue(pump(() -> (System.getProperty("store.server") + "/yunApp/appDataManage/findAppByPackNames").equals(mUrl.urlGetAppListByPackageName)));
        Executor executor = AppGlobals.executor;
        Runnable[] request = new Runnable[1];
        AppGlobals.executor = r -> request[0] = r; // hold the request until the screen is closed
        ActivityController<InstallHistoryActivity> screen = Robolectric.buildActivity(InstallHistoryActivity.class).setup();
        // The real executor is restored right after setup, so only the screen's first request is
        // captured.
        AppGlobals.executor = executor;
        screen.pause().stop().destroy();
        // Runs the captured request after destroy, so its reply arrives at a finished activity.
        executor.execute(request[0]);
        assertTrue(pump(() -> screen.get().appList.size() == 1));
        // Gives the reply's background work time to post its refresh before the main looper is
        // drained.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle(); // the refresh posted with the reply
    }
}
