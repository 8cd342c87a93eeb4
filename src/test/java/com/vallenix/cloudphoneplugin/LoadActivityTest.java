/*
 * Tests LoadActivity's start-up flow against a local store whose catalogue offers version 10823,
 * one above the 10822 treated as the app's own. It covers the overlay request, the notice and
 * addresses fetched at start, and the update dialog. It also covers a failed download, the
 * same-version path, a missing answer and the no-root warning. handleSoftwareInfo is called
 * directly to feed chosen answers.
 */
package com.vallenix.cloudphoneplugin;

import static com.vallenix.cloudphoneplugin.StartApp.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {
    /**
     * The store's base URL, read after it starts, used to build expected addresses.
     */
    static String store;

    @BeforeClass
    public static void startStore() throws Exception {
        File catalogue = File.createTempFile("catalogue", ".txt"); // the stand-in's, offering version 10823
        // Copies the catalogue with Utils2Version raised from 10822 to 10823, so the store offers
        // an update while the shipped file stays unchanged.
        Files.writeString(catalogue.toPath(), Files.readString(new File("stubs/store/catalogue.txt").toPath()).replace("Utils2Version|10822", "Utils2Version|10823"));
        StartApp.startStore(catalogue.getPath(), 0);
        store = System.getProperty("store.server");
    }

    /** The flow starts by itself only when overlays are allowed. */
    private static LoadActivity load(boolean canDrawOverlays) {
        ShadowSettings.setCanDrawOverlays(canDrawOverlays);
        return Robolectric.buildActivity(LoadActivity.class).setup().get();
    }

    private static JSONObject softwareInfo(String version, String url) throws Exception {
        return new JSONObject().put("data", new JSONObject().put("Utils2Version", version).put("Utils2UpdateURL", url)
                .put("Utils2UpdateNote", "note").put("HelpURL", store + "/help"));
    }

    /**
     * Polls until the file exists and contains the text; a missing file counts as not yet.
     */
    private static boolean fileHolds(File file, String text) throws Exception {
        return pump(() -> {
            try {
                return Files.readString(file.toPath()).contains(text);
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static boolean pluginActivityOpened(LoadActivity a) throws Exception {
        return pump(() -> {
            // peek leaves the intent queued, so a later check can still read it.
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && PluginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void overlayPermissionIsAskedFirst() {
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(load(false)).getNextStartedActivity().getAction());
    }

    @Test
    public void applicationFetchesTheNoticeAndTheStoreAddresses() throws Exception {
        // No activity is opened: the fetch is expected to start with the application, so the test
        // only waits for its results.
        assertTrue(pump(() -> mAppData.topNotice.equals("欢迎使用云手机插件商店（测试服务器）")
                && (store + "/yunApp/appDataManage/findBlack").equals(mUrl.urlFindBlack)));
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhoseHelpOpensTheHelpAndOkInstalls() throws Exception {
        LoadActivity a = load(true);
        assertTrue(pump(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The offered code 10823 appears as 1.8.23 in the dialog.
        assertEquals("1.8.23", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        dialog.findViewById(R.id.help).performClick();
        // Help opens the HelpURL from the answer, here the store's /help.
        assertEquals(store + "/help", shadowOf(a).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.ok).performClick();
        File phoneApp = new File(System.getenv("PHONE_HOME"), "packages/com.vallenix.cloudphoneplugin");
        // OK downloads the update and installs it through the phone's pm, whose record for the app
        // then carries the new version code.
        assertTrue(fileHolds(phoneApp, "versionCode=10823"));
        // a zero digit of the version code is dropped from the name
        LoadActivity.handleSoftwareInfo(a, softwareInfo("10903", store + "/files/update.apk"));
        // A second answer replaces the dialog, so waiting for a different instance avoids reading
        // the old one.
        assertTrue(pump(() -> ShadowDialog.getLatestDialog() != dialog));
        assertEquals("1.9.3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void failedDownloadOpensTheAddressInTheBrowser() throws Exception {
        LoadActivity a = load(false);
        // Takes the overlay-permission request off the queue, so the next started activity is the
        // one under test.
        shadowOf(a).getNextStartedActivity();
        // The store does not serve none.apk, so the download fails.
        LoadActivity.handleSoftwareInfo(a, softwareInfo("10823", store + "/files/none.apk"));
        assertTrue(pump(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(pump(() -> shadowOf(a).peekNextStartedActivity() != null));
        // After the failure the progress bar is hidden again, and the download address opens in a
        // view intent.
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(store + "/files/none.apk", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionCleansUpStartsTheServerAndOpensPluginActivity() throws Exception {
        LoadActivity a = load(false);
        shadowOf(a).getNextStartedActivity();
        // Sets the cleanup and boot-service flags, removes the server log and leaves a stale cache
        // file, so each effect of the same-version path can be observed.
        mAppData.setting.setNeedClearEnv1(true);
        mAppData.setting.setNeedBootService(true);
        new File(a.getFilesDir(), "server.log").delete();
        File stale = new File(a.getCacheDir(), "stale");
        stale.createNewFile();
        LoadActivity.handleSoftwareInfo(a, softwareInfo("10822", store + "/files/update.apk"));
        assertTrue(pluginActivityOpened(a));
        assertFalse(stale.exists());
        // An equal version shows no update dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(mAppData.setting.getNeedClearEnv1());
        assertTrue(new File(a.getFilesDir(), "appInfo").exists());
        // The server log gains this entry once the server started by this path is running.
        assertTrue(fileHolds(new File(a.getFilesDir(), "server.log"), "Starter,checkAppUpload"));
        assertTrue(pump(() -> !mAppData.setting.getNeedBootService()));
    }

    @Test
    public void noAnswerGoesOn() throws Exception {
        LoadActivity a = load(false);
        shadowOf(a).getNextStartedActivity();
        // A null answer, as when the request fails, still moves on to PluginActivity.
        LoadActivity.handleSoftwareInfo(a, null);
        assertTrue(pluginActivityOpened(a));
    }

    @Test
    public void noRootWarns() throws Exception {
        // The noroot file under $PHONE_HOME makes the phone refuse root. It is removed in finally
        // so that later tests keep root.
        File noroot = new File(System.getenv("PHONE_HOME"), "noroot");
        noroot.createNewFile();
        try {
            load(true);
            assertTrue(pump(() -> ShadowDialog.getLatestDialog() != null));
        } finally {
            noroot.delete();
        }
        // The warning's text is read from the dialog's standard message view.
        assertEquals("无系统权限，请手动授予Root权限，否则无法使用", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
