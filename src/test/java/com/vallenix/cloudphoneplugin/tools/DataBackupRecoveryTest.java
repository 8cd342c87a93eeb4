/*
 * Drives DataBackupRecovery.showDataBackupDialog in Robolectric with a real root shell. Before
 * each test it writes a private file, an OBB file and an external data file for one app, and
 * replaces the shared executor with one that runs each job on the calling thread. The helpers open
 * the dialog, read and check history rows, press buttons on the newest AlertDialog, and fill in
 * the backup options dialog. After each click, idling the main looper lets the dialogs settle.
 * Backups live under the sdcard's .cloudphone/backup/<name>/<folder>. The tests check what backup,
 * recovery, delete and view do to those folders and to the phone.
 */
package com.vallenix.cloudphoneplugin.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.core.AppGlobals;
import app.core.ShellUtils;

import com.vallenix.cloudphoneplugin.PluginActivityTest;
import com.vallenix.cloudphoneplugin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The backup dialog with the real root shell and the phone's tools stand-in (stubs/bin, $PHONE_HOME). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataBackupRecoveryTest {
    static final String PKG = "com.stub.notes"; // a third-party app of the stand-in phone
    /**
     * The executor from before the test, put back in tearDown.
     */
    Executor executor;
    Activity activity;
    File sdcard;
    File data;

    @Before
    public void setUp() throws Exception {
        AppGlobals.init(org.robolectric.RuntimeEnvironment.getApplication());
        // The executor is saved after init, so tearDown restores the one that init left.
        executor = AppGlobals.executor;
        AppGlobals.executor = Runnable::run; // the jobs run at the click, so the test needs no waiting
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdcard = Environment.getExternalStorageDirectory();
        // The parent of this app's data folder holds every package's data folder, so data/PKG is
        // the other app's private storage.
        data = new File(activity.getApplicationInfo().dataDir).getParentFile();
        write(new File(data, PKG + "/files/save.txt"), "level 7");
        write(new File(sdcard, "Android/obb/" + PKG + "/main.obb"), "obb");
        write(new File(sdcard, "Android/data/" + PKG + "/cache.txt"), "cache");
    }

    @After
    public void tearDown() {
        AppGlobals.executor = executor;
        ShellUtils.deleteFile(new File(sdcard, ".cloudphone")); // the backups of this test
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    static void idle() {
        // Runs the tasks posted to the main thread, so dialog and list updates are finished before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    File root(String name) {
        return new File(sdcard, ".cloudphone/backup/" + name);
    }

    Dialog open(String name) {
        DataBackupRecovery.showDataBackupDialog(activity, name);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Rows are built from the adapter with no recycled view, so the order and text come straight
     * from its data.
     */
    static List<String> history(Dialog d) {
        ListView list = d.findViewById(R.id.history);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString());
        return names;
    }

    static void check(Dialog d, int i) {
        ListView list = d.findViewById(R.id.history);
        // The click goes to a freshly built row view, so the row's selection has to be held
        // outside that view to reach later actions.
        list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox).performClick();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Backup button, then the options dialog with these rows checked, then OK. */
    static File backup(Dialog d, File root, String snap, int... rows) throws Exception {
        d.findViewById(R.id.backup).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // All five option rows are cleared first, so only the rows passed in are checked, whatever
        // the defaults are.
        for (int id : new int[] {R.id.backup_app, R.id.backup_data, R.id.backup_obb, R.id.backup_sdcard, R.id.backup_device_model})
            ((CheckBox) options.findViewById(id).findViewById(R.id.checkbox)).setChecked(false);
        for (int id : rows)
            ((CheckBox) options.findViewById(id).findViewById(R.id.checkbox)).setChecked(true);
        if (snap != null) {
            snap(options.getWindow().getDecorView(), snap + "_options");
        }
        options.findViewById(R.id.ok).performClick();
        idle();
        if (snap != null) {
            snap(d.getWindow().getDecorView(), snap);
        }
        // The folder just made is the first history row, because the list shows the newest first.
        return new File(root, history(d).get(0));
    }

    static void snap(View view, String name) throws Exception {
        // Lays the view out 720 wide and at most 1280 high, draws it on a white bitmap, and saves
        // it as target/screens/<name>.png.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
        view.jumpDrawablesToCurrentState(); // the check marks without their animation
        Bitmap bitmap = Bitmap.createBitmap(720, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void backupCopiesTheChosenPartsOfTheAppAndListsIt() throws Exception {
        Dialog d = open(PKG);
        assertEquals(View.VISIBLE, d.findViewById(R.id.empty_info).getVisibility());
        File b = backup(d, root(PKG), "data_backup", R.id.backup_app, R.id.backup_data, R.id.backup_obb);
        assertEquals(View.GONE, d.findViewById(R.id.empty_info).getVisibility());
        // pm path prints "package:<path>", and the prefix is cut off to reach the installed APK.
        String apk = ShellUtils.execReadOutput("pm path " + PKG).trim().substring("package:".length());
        assertEquals(read(new File(apk)), read(new File(b, PKG + "/base.apk")));
        assertEquals("level 7", read(new File(b, PKG + "/data/files/save.txt")));
        assertEquals("obb", read(new File(b, PKG + "/obb/main.obb")));
        // Only app, data and OBB were checked, so neither the sdcard part nor the model file may
        // appear.
        assertFalse(new File(b, PKG + "/sdcard").exists());
        assertFalse(new File(b, "model.prop").exists());
    }

    @Test
    public void deviceBackupAndRecoveryTakeEveryUserAppButThePluginAndTheModel() throws Exception {
        // These two values must end up as the last lines of the backup's model.prop.
        ShellUtils.execReadOutput("dg config -a model.brand=Acme; dg config -a model.name=A1");
        Dialog d = open("device");
        File b = backup(d, root("device"), null, R.id.backup_sdcard, R.id.backup_device_model);
        String own = activity.getPackageName();
        // pm list packages -3 prints "package:<name>" per line; every listed package gets a
        // folder, except the plugin's own package.
        for (String line : ShellUtils.execReadOutput("pm list packages -3").split("\n"))
            assertEquals(line, !line.equals("package:" + own), new File(b, line.substring("package:".length())).isDirectory());
        assertEquals("cache", read(new File(b, PKG + "/sdcard/cache.txt")));
        assertFalse(new File(b, PKG + "/data").exists());
        assertFalse(new File(b, PKG + "/base.apk").exists());
        assertTrue(read(new File(b, "model.prop")).endsWith("model.brand=Acme\nmodel.name=A1\n"));
        // Puts the plugin's own package into the backup, so the test can check that recovery skips
        // it.
        write(new File(b, own + "/sdcard/x"), "x"); // the plugin in a device backup from before it was left out
        // The cache is changed so that the recovery can be seen putting "cache" back.
        write(new File(sdcard, "Android/data/" + PKG + "/cache.txt"), "other");
        check(d, 0);
        d.findViewById(R.id.recovery).performClick();
        answer(AlertDialog.BUTTON_POSITIVE); // restore this backup?
        answer(AlertDialog.BUTTON_NEGATIVE); // without its model
        assertEquals("cache", read(new File(sdcard, "Android/data/" + PKG + "/cache.txt")));
        assertFalse(new File(sdcard, "Android/data/" + own + "/x").exists());
    }

    @Test
    public void recoveryPutsTheBackupBackWithOrWithoutTheModel() throws Exception {
        ShellUtils.execReadOutput("dg config -a model.brand=Acme");
        Dialog d = open(PKG);
        backup(d, root(PKG), null, R.id.backup_data, R.id.backup_device_model);
        check(d, 0);
        // The same backup is restored twice, first with the model and then without it. Each pass
        // first resets the save file and sets the brand to Other.
        for (int choice : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            write(new File(data, PKG + "/files/save.txt"), "level 1");
            ShellUtils.execReadOutput("dg config -a model.brand=Other");
            d.findViewById(R.id.recovery).performClick();
            answer(AlertDialog.BUTTON_POSITIVE); // restore this backup?
            answer(choice); // with its model?
            assertEquals("level 7", read(new File(data, PKG + "/files/save.txt")));
            assertEquals(choice == AlertDialog.BUTTON_POSITIVE ? "Acme" : "Other", PluginActivityTest.phone("model.brand"));
        }
    }

    @Test
    public void recoveryAfterAnUpdateInstallsTheOlderBackedUpApp() throws Exception {
        Dialog d = open(PKG);
        backup(d, root(PKG), null, R.id.backup_app, R.id.backup_data);
        // Takes the digits after versionCode= in dumpsys, the version the backup was taken from.
        String version = ShellUtils.execReadOutput("dumpsys package " + PKG).replaceAll("(?s).*versionCode=(\\d+).*", "$1");
        File apk = new File(sdcard, "update.apk");
        // The update has that versionCode plus one, in the plain key=value form.
        write(apk, "package=" + PKG + "\nversionCode=" + (Integer.parseInt(version) + 1) + "\nversionName=new\n");
        assertEquals("Success", ShellUtils.execReadOutput("pm install -r " + apk).trim()); // the app updated
        write(new File(data, PKG + "/files/save.txt"), "level 1");
        check(d, 0);
        d.findViewById(R.id.recovery).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Only one answer is needed, since this backup has no model to ask about.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("恢复完成"));
        assertEquals("level 7", read(new File(data, PKG + "/files/save.txt")));
        // The trailing space keeps a version such as 3 from matching 31.
        assertTrue(ShellUtils.execReadOutput("dumpsys package " + PKG).contains("versionCode=" + version + " "));
    }

    @Test
    public void deleteRemovesTheCheckedBackupsAfterTheConfirmNewestFirst() throws Exception {
        // The folders are made out of order, and the dialog must list them in descending name
        // order.
        for (String b : new String[] {"20250101_080000", "20250301_080000", "20250201_080000"})
            assertTrue(new File(root(PKG), b + "/" + PKG).mkdirs());
        Dialog d = open(PKG);
        assertEquals(List.of("20250301_080000", "20250201_080000", "20250101_080000"), history(d));
        // Rows 0 and 2 are the newest and the oldest, so only the middle folder should remain.
        check(d, 0);
        check(d, 2);
        d.findViewById(R.id.delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("20250201_080000"), history(d));
        assertArrayEquals(new String[] {"20250201_080000"}, root(PKG).list());
    }

    @Test
    public void viewShowsTheFilesOfTheBackups() throws Exception {
        write(new File(root(PKG), "20250101_080000/" + PKG + "/data/x"), "x");
        open(PKG).findViewById(R.id.view).performClick();
        idle(); // the list comes back to the UI thread
        String shown = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // The message lists the backups' contents as paths relative to the backup root.
        assertTrue(shown, shown.contains("./20250101_080000/" + PKG + "/data"));
    }

    @Test
    public void aFailedCopyLeavesNoBackup() throws Exception {
        File apk = new File(sdcard, "broken.apk");
        write(apk, "package=com.test.broken\nversionCode=1\nversionName=1\n");
        ShellUtils.execReadOutput("pm install -r " + apk);
        try {
            // Deleting the installed APK makes the app part of the backup fail.
            ShellUtils.execReadOutput("rm $(pm path com.test.broken | sed s/package://)"); // its APK is gone
            Dialog d = open("com.test.broken");
            d.findViewById(R.id.backup).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // app and data: the defaults
            idle();
            assertEquals("备份失败", ShadowToast.getTextOfLatestToast());
            assertEquals(List.of(), history(d));
            // list() returning an empty array shows the backup root still exists but holds no
            // folder from the failed copy.
            assertArrayEquals(new String[0], root("com.test.broken").list());
        } finally {
            // Runs even when an assertion fails, so the extra package never stays on the phone.
            ShellUtils.execReadOutput("pm uninstall com.test.broken");
        }
    }
}
