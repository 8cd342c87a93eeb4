/*
 * Drives PluginActivity under Robolectric and checks what its rows, switches and dialogs leave
 * behind: the in-memory Setting, the key=value config file under PHONE_HOME (read by phone), the
 * installed package list and files on disk. setUp builds a fresh activity for each test after
 * making background work run inline. Helpers open a row's dialog by index, confirm the latest
 * alert dialog, flip a switch and find list rows by label. Each of these helpers idles the main
 * looper so posted UI work and toasts have happened before the asserts.
 */
package com.vallenix.cloudphoneplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.databinding.ItemIconCardBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemIconEditCardBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemSwitchBinding;
import com.vallenix.cloudphoneplugin.tools.AppListAttachAdapter;
import com.vallenix.cloudphoneplugin.tools.ItemClickListener;
import com.vallenix.cloudphoneplugin.tools.Setting;
import com.vallenix.cloudphoneplugin.tools.TextAdapter;
import com.vallenix.cloudphoneplugin.tools.mAppData;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppGlobals;
import app.core.ShellUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginActivityTest {
    PluginActivity a;
    /**
     * The shared setting object from mAppData; tests read it after acting and sometimes seed it
     * first (setLSP, setHideApp).
     */
    Setting s;

    /**
     * Captured at class load, before setUp swaps it, so restoreExecutor can put the real executor
     * back and later test classes in the same JVM get background threads again.
     */
    static final Executor executor = AppGlobals.executor;

    @After
    public void restoreExecutor() {
        AppGlobals.executor = executor;
    }

    @Before
    public void setUp() {
        // Runs every task handed to AppGlobals.executor on the calling thread, so work a click
        // starts has finished when performClick returns; it must be set before the activity is
        // built so start-up work runs inline too.
        AppGlobals.executor = Runnable::run;
        a = Robolectric.buildActivity(PluginActivity.class).setup().get();
        s = mAppData.setting;
        idle();
    }

    static void idle() {
        // Robolectric's main looper is paused: posted messages, including toasts and UI refreshes,
        // run only when idled, so every helper that clicks calls this before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** dg's setting key on the stand-in phone ($PHONE_HOME/dg/config), null when unset. */
    public static String phone(String key) throws Exception {
        // Reads the whole file afresh on each call and throws if PHONE_HOME or the file is
        // missing. The first matching line wins, and matching on key plus "=" keeps key "google"
        // from matching the line "google.enabled=true".
        for (String line : Files.readAllLines(Path.of(System.getenv("PHONE_HOME"), "dg", "config"))) {
            if (line.startsWith(key + "=")) return line.substring(key.length() + 1);
        }
        return null;
    }

    static void confirm() {
        // Throws if no alert dialog has been shown yet; the idle lets the confirmed action and its
        // toast land before asserting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void toggle(ItemSwitchBinding row, boolean on) {
        // The switch has one view per state, so clicking the view for the wanted state sets it
        // whatever the current state is.
        row.buttonSwitch.findViewById(on ? R.id.toggle_on : R.id.toggle_off).performClick();
        idle();
    }

    Dialog open(int row) {
        // The array order fixes the index open takes: 0 is root, 1 hide app, 2 keep process, 3
        // keep foreground, 4 memory monitor, and so on up to 13 device backup.
        View[] rows = {a.binding.root.getRoot(), a.binding.hideApp.getRoot(), a.binding.keepProcess.getRoot(),
                a.binding.keepForeground.getRoot(), a.binding.memoryMonitor.getRoot(), a.binding.startOnBoot.getRoot(),
                a.binding.restartOnTime.getRoot(), a.binding.proxy.getRoot(), a.binding.virtualLocation.getRoot(),
                a.binding.modelConfig.getRoot(), a.binding.resetAndroidId.getRoot(), a.binding.clearMemory.getRoot(),
                a.binding.appBackupRecovery.getRoot(), a.binding.deviceBackupRecovery.getRoot()};
        rows[row].performClick();
        idle();
        // Assumes the row's click showed a dialog; a row that shows none would make the snapshot
        // below fail on null.
        Dialog d = ShadowDialog.getLatestDialog();
        try { // a picture of each dialog, target/screens/plugin-ROW.png
            // AT_MOST lets the dialog's height wrap its content, up to 1280.
            StartApp.snap(d.getWindow().getDecorView(), "plugin-" + row, View.MeasureSpec.AT_MOST);
        } catch (Exception e) {
            // Wrapped so open needs no throws clause; a failed snapshot fails the test.
            throw new AssertionError(e);
        }
        return d;
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** The rows whose text starts with label. */
    static List<View> rows(ListView list, String label) {
        List<View> rows = new ArrayList<>();
        // getView with a null convertView builds a fresh row for each position, so the views
        // returned are not the ones on screen; tests act through each row's tag binding, which
        // shares the adapter's listeners.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // startsWith rather than equals because some dialogs append to the label, such as the
            // memory monitor's "(40M)".
            if (((TextView) v.findViewById(R.id.text)).getText().toString().startsWith(label)) rows.add(v);
        }
        return rows;
    }

    static View notesRow(ListView list) {
        // Throws IndexOutOfBoundsException when the notes app is not listed.
        return rows(list, "随手记事").get(0);
    }

    @Test
    public void screenShowsRowsAndOpensStoreAndRootGrant() throws Exception {
        // EXACTLY makes the full screen 720 by 1280 whatever its content.
        StartApp.snap(a.getWindow().getDecorView(), "plugin", View.MeasureSpec.EXACTLY);
        assertEquals("代理", a.binding.proxy.text.getText().toString());
        // A fresh setting has no proxy and the root switch reads off.
        assertEquals("未开启", a.binding.proxy.detail.getText().toString());
        assertEquals("当前状态：关闭", a.binding.magisk.state.getText().toString());
        a.binding.buttonToStore.performClick();
        // getNextStartedActivity consumes the recorded intent, so the later call at setRoot sees
        // only the next start.
        assertEquals(StoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        open(0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // the backup rows open the backup dialog (DataBackupRecoveryTest); the app row for the app picked first
        ShadowAlertDialog pick = shadowOf((AlertDialog) open(12));
        pick.clickOnItem(Arrays.asList(pick.getItems()).indexOf("com.stub.notes"));
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.backup).isShown());
        // The listener on the backup dialog's view carries the picked package in its data field.
        assertEquals("com.stub.notes", ((ItemClickListener) shadowOf((View) ShadowDialog.getLatestDialog().findViewById(R.id.view)).getOnClickListener()).data);
        // Row 13 opens the backup dialog at once, with no package to pick.
        assertTrue(open(13).findViewById(R.id.backup).isShown());
        PluginActivity.setRoot(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void magiskLspEdxInstallAndRemoveWhatTheyStandFor() throws Exception {
        Path module = Path.of("/data/adb/modules/zygisk_lsposed");
        toggle(a.binding.magisk, true);
        confirm();
        assertEquals("Magisk安装成功", ShadowToast.getTextOfLatestToast());
        // The switch's confirmed install sets the flag, adds the package and creates the binary
        // file.
        assertTrue(s.getMagisk() && installed("com.topjohnwu.magisk") && Files.exists(Path.of("/system/bin/magisk")));
        toggle(a.binding.lsp, true);
        confirm();
        assertTrue(s.getLSP() && installed("org.lsposed.manager") && Files.exists(module));
        toggle(a.binding.edx, true);
        confirm();
        // Turning on the second module switch undoes the first: its flag, package and module
        // folder all go.
        assertTrue(s.getEDX() && !s.getLSP() && !installed("org.lsposed.manager") && !Files.exists(module));
        toggle(a.binding.magisk, false);
        confirm();
        assertFalse(s.getMagisk() || installed("com.topjohnwu.magisk") || Files.exists(Path.of("/system/bin/magisk")));
    }

    /** Whether the package manager the app asks lists pkg. */
    boolean installed(String pkg) {
        // Asks the activity's package manager on each call, so hides and installs are seen at
        // once.
        return a.getPackageManager().getInstalledPackages(0).stream().anyMatch(p -> p.packageName.equals(pkg));
    }

    @Test
    public void lspAndEdxExcludeEachOther() {
        s.setLSP(true);
        // Redraws the switch rows from the seeded setting so the toggle below starts from the
        // LSP-on state.
        PluginActivity.refreshSwitches(a);
        toggle(a.binding.edx, true);
        // The toggle only asks; nothing is saved until the dialog is confirmed.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        assertTrue(s.getEDX());
        assertFalse(s.getLSP());
        // The getNeedOverLspAndEdx flag is clear once the swap is confirmed.
        assertFalse(s.getNeedOverLspAndEdx());
        toggle(a.binding.lsp, true);
        confirm();
        // LSPosed needs Magisk, which this phone lacks: both end off
        assertFalse(s.getEDX());
        assertFalse(s.getLSP());
    }

    @Test
    public void googleIosAndTabletSwitchesSaveAndApply() throws Exception {
        toggle(a.binding.google, true);
        confirm();
        assertTrue(s.getGoogle());
        // The google switch is written to the phone's config as the text "true".
        assertEquals("true", phone("google.enabled"));
        toggle(a.binding.iosModule, true);
        confirm();
        assertTrue(s.getIosModule());
        assertTrue(Files.exists(Path.of("/data/adb/modules/ios_module/module.prop")));
        toggle(a.binding.iosModule, false);
        confirm();
        // Switching the module off removes its whole folder, not just module.prop.
        assertFalse(s.getIosModule() || Files.exists(Path.of("/data/adb/modules/ios_module")));
        toggle(a.binding.tabletMode, true);
        // Unlike the switches above, tablet mode saves without a confirm dialog.
        assertTrue(s.getTabletMode());
        assertEquals("true", phone("tabletMode"));
    }

    @Test
    public void appListsSaveAndApply() throws Exception {
        // Indexes into open's row order: keep process, keep foreground and start on boot.
        int[] rows = {2, 3, 5};
        for (int row : rows) {
            Dialog d = open(row);
            // Each list row's tag is its ItemIconCardBinding, whose switch is wired to the
            // dialog's adapter.
            ItemIconCardBinding item = (ItemIconCardBinding) notesRow(d.findViewById(R.id.list)).getTag();
            item.buttonSwitch.findViewById(R.id.toggle_on).performClick();
            // OK saves the selection; the idle lets the apply step finish before the next dialog
            // opens.
            d.findViewById(R.id.ok).performClick();
            idle();
        }
        // With one app chosen the stored value holds no comma.
        assertEquals("com.stub.notes", phone("keepProcess"));
        assertEquals("com.stub.notes", phone("keepForeground"));
        assertTrue(s.getStartOnBoot().contains("com.stub.notes"));
        assertTrue(s.getNeedBootService());
        // The row's detail line sums up the saved count.
        assertEquals("已选1个应用", a.binding.keepProcess.detail.getText().toString());
    }

    @Test
    public void hiddenAppsAreListedOnceAndComeBackWhenUnhidden() throws Exception {
        Dialog d = open(1);
        for (String label : List.of("随手记事", "象棋大师")) {
            hideSwitch(d, label).findViewById(R.id.toggle_on).performClick();
        }
        d.findViewById(R.id.ok).performClick();
        idle();
        // Compared as sets because the stored value is a comma-joined list in no fixed order.
        assertEquals(Set.of("com.stub.notes", "com.stub.chess"), Set.of(phone("hideApp").split(",")));
        assertFalse(installed("com.stub.notes") || installed("com.stub.chess"));
        d = open(1);
        // A hidden app, now gone from the package manager, still appears once in the list (from
        // the setting) rather than twice or not at all.
        assertEquals(1, rows(d.findViewById(R.id.list), "随手记事").size());
        assertEquals(1, rows(d.findViewById(R.id.list), "象棋大师").size());
        hideSwitch(d, "随手记事").findViewById(R.id.toggle_off).performClick();
        d.findViewById(R.id.ok).performClick();
        idle();
        // The setting keeps each hidden app as "package,label".
        assertEquals(Set.of("com.stub.chess,象棋大师"), s.getHideApp());
        assertEquals("com.stub.chess", phone("hideApp"));
        assertTrue(installed("com.stub.notes"));
        assertEquals(1, rows(open(1).findViewById(R.id.list), "随手记事").size());
        ShellUtils.execReadOutput("dg config -a hideApp="); // the other tests' phone lists all its apps
    }

    @Test
    public void unhidingAnAppKeepsTheOthersWhoseNamesContainIt() throws Exception {
        // The two package names share a prefix, so unhiding the first must drop only its own entry
        // and leave the other.
        s.setHideApp(new HashSet<>(Set.of("com.gone.app,甲", "com.gone.app2,乙")));
        Dialog d = open(1);
        hideSwitch(d, "甲").findViewById(R.id.toggle_off).performClick();
        // The adapter's selection changes on the click, before OK is pressed.
        assertEquals(Set.of("com.gone.app2,乙"), ((AppListAttachAdapter) ((ListView) d.findViewById(R.id.list)).getAdapter()).getSelect());
    }

    static View hideSwitch(Dialog d, String label) {
        // Takes the first row matching label; throws if none matches.
        return ((ItemIconCardBinding) rows(d.findViewById(R.id.list), label).get(0).getTag()).buttonSwitch;
    }

    @Test
    public void memoryMonitorSavesMapWithDumpsysMemory() throws Exception {
        // The memory figure is in KB: 41870 / 1024 is about 40.9, and the label below shows 40M,
        // so the fraction is dropped.
        Files.writeString(Path.of(System.getenv("PHONE_HOME"), "proc", "com.stub.notes"), "pid=1\npss=41870\n");
        Dialog d = open(4);
        ItemIconEditCardBinding item = (ItemIconEditCardBinding) notesRow(d.findViewById(R.id.list)).getTag();
        assertEquals("随手记事(40M)", item.text.getText().toString());
        // The limit typed for the app, kept as text.
        item.edit.setText("300");
        d.findViewById(R.id.ok).performClick();
        // Saved as a JSON object from package to the typed limit.
        assertEquals("{\"com.stub.notes\":\"300\"}", s.getMemoryMonitor());
        assertTrue(s.getNeedBootService());
    }

    @Test
    public void restartModesRefuseBadInputAndSave() {
        Dialog d = open(6);
        d.findViewById(R.id.button_Interval).performClick();
        // A non-numeric interval is refused: the mode stays 0, meaning off.
        type(d, R.id.interval_edit, "ten");
        d.findViewById(R.id.ok).performClick();
        assertEquals(0, s.getRestartOnTimeMode());
        type(d, R.id.interval_edit, "30");
        d.findViewById(R.id.ok).performClick();
        // Mode 1 is the interval mode, 2 the daily time mode.
        assertEquals(1, s.getRestartOnTimeMode());
        assertEquals(30, s.getRestartOnTimeInterval());
        d = open(6);
        d.findViewById(R.id.button_time).performClick();
        View time2 = d.findViewById(R.id.time_2);
        ((EditText) time2.findViewById(R.id.hour)).setText("8");
        ((EditText) time2.findViewById(R.id.minute)).setText("05");
        d.findViewById(R.id.ok).performClick();
        assertEquals(2, s.getRestartOnTimeMode());
        // The first time is unset (-1); the second is minutes since midnight, 8 * 60 + 5 = 485.
        assertEquals(-1, s.getRestartOnTimeTime1());
        assertEquals(485, s.getRestartOnTimeTime2());
        // The summary pads the hour: "8" becomes "08".
        assertEquals("每天 08:05", a.binding.restartOnTime.detail.getText().toString());
    }

    @Test
    public void proxyRefusesBadPortTestsAndApplies() throws Exception {
        // Port 0 lets the OS pick a free port for this local proxy.
        ServerSocket proxy = new ServerSocket(0);
        // Serves one request per connection: it reads at most 1024 bytes and answers 200 only when
        // the request carries the expected Proxy-Authorization header, 407 otherwise. The loop
        // stops once the socket is closed, when accept throws.
        new Thread(() -> { // 407 unless the user u with the password right comes
            while (!proxy.isClosed()) {
                try (Socket c = proxy.accept(); OutputStream out = c.getOutputStream()) {
                    byte[] request = new byte[1024];
                    boolean right = new String(request, 0, c.getInputStream().read(request)).contains("\r\nProxy-Authorization: Basic dTpyaWdodA==\r\n");
                    out.write(((right ? "HTTP/1.1 200 OK" : "HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"p\"")
                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
                } catch (Exception ignored) {
                }
            }
        }).start();
        Dialog d = open(7);
        d.findViewById(R.id.button_http).performClick();
        type(d, R.id.address, "127.0.0.1");
        // The port check runs before anything is saved, so the proxy type stays empty.
        type(d, R.id.port, "80a");
        d.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("端口必须是数字", ShadowToast.getTextOfLatestToast());
        assertEquals("", s.getProxyType());
        type(d, R.id.port, String.valueOf(proxy.getLocalPort()));
        type(d, R.id.user, "u");
        for (String passwd : new String[] {"wrong", "right"}) {
            type(d, R.id.passwd, passwd);
            // Counting toasts first lets the wait loop below end on this click's toast, not an
            // earlier one.
            int shown = ShadowToast.shownToastCount();
            d.findViewById(R.id.test).performClick();
            // The test connection uses a real socket, so the loop polls up to 50 times 100 ms,
            // about five seconds, idling the looper each time so the result toast can post.
            for (int i = 0; i < 50 && ShadowToast.shownToastCount() == shown; i++) {
                Thread.sleep(100);
                idle();
            }
            assertEquals(passwd.equals("right") ? "代理可用" : "代理不可用", ShadowToast.getTextOfLatestToast());
        }
        // With a valid port, OK saves and closes the dialog.
        d.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("http", s.getProxyType());
        assertEquals(proxy.getLocalPort(), s.getProxyPort());
        assertEquals("127.0.0.1", phone("proxy.address"));
        assertFalse(d.isShowing());
        // Closing the socket ends the server thread's accept loop.
        proxy.close();
    }

    @Test
    public void locationPageSetsLatLon() throws Exception {
        Dialog d = open(8);
        // The location page's web view is the first child of its container.
        LocationWebView web = (LocationWebView) ((FrameLayout) d.findViewById(R.id.webview_parent)).getChildAt(0);
        // The page opens at the default latitude passed in the URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_res/raw/location.html?lat=28.139182"));
        // Sets the point as the page would, without running its script.
        web.setLocation("30.5", "114.3");
        d.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("30.5", s.getLocationLat());
        assertEquals("114.3", phone("location.lon"));
    }

    @Test
    public void modelConfigAppliesPickedModel() throws Exception {
        open(9);
        // Picking a brand fills the device adapter with that brand's three models.
        TextAdapter.onItemClick(a.brandAdapter, "Xiaomi", null);
        assertEquals(3, a.deviceAdapter.getCount());
        // Picking a model applies it at once; no OK button is pressed.
        TextAdapter.onItemClick(a.deviceAdapter, "Mi 10", null);
        idle();
        assertEquals("Xiaomi", phone("model.brand"));
        assertEquals("Mi 10", phone("model.name"));
    }

    @Test
    public void resetAndroidIdAndClearMemory() throws Exception {
        open(10);
        confirm();
        // The reset writes a new id of 16 lowercase hex digits.
        assertTrue(phone("android_id").matches("[0-9a-f]{16}"));
        Path proc = Path.of(System.getenv("PHONE_HOME"), "proc", "com.stub.chess");
        // A fake process record for the chess app, so clearing memory has something to end.
        Files.writeString(proc, "pid=1\npss=1000\n");
        open(11);
        // Row 11 acts at once, with no dialog: the record is deleted.
        assertFalse(Files.exists(proc));
        assertEquals("内存已清理", ShadowToast.getTextOfLatestToast());
    }
}
