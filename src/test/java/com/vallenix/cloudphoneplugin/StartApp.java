package com.vallenix.cloudphoneplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import app.core.ShellUtils;

/**
 * The start command's launcher (README): the app from the manifest's launcher activity, against the
 * store stand-in (started here with -Dstore.catalogue, default stubs/store/catalogue.txt), with a PNG
 * of each screen under target/screens, the store and its search last. An offered update is installed, which ends the run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void store() {
        // before the application starts: it fetches the notice and the store addresses at once
        // on STORE_SERVER's port, which the root server process sees too
        String server = System.getenv("STORE_SERVER");
        startStore(System.getProperty("store.catalogue", "stubs/store/catalogue.txt"), server == null ? 0 : java.net.URI.create(server).getPort());
    }

    /** Starts stubs/store on port (0: a free one) and points store.server at it. */
    public static void startStore(String catalogue, int port) {
        try {
            if (port == 0) {
                try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                    port = free.getLocalPort();
                }
            }
            Process store = new ProcessBuilder("java", "stubs/store/StoreServer.java", "" + port,
                    Files.createTempDirectory("store").toString(), catalogue).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(store::destroy));
            System.setProperty("store.server", "http://127.0.0.1:" + port);
            for (int i = 0; i < 300; i++) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    return;
                } catch (Exception notYet) {
                    Thread.sleep(100);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper, its clock included, until done holds or a minute has passed. */
    public static boolean pump(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    /** heightMode: EXACTLY for a screen, AT_MOST for a dialog. */
    static void snap(View view, String name, int heightMode) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, heightMode));
        view.layout(0, 0, 720, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(720, Math.max(view.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // the phone's layout: the app's data folder is /data/data/<package>, where the root server process reads its
        // files; Robolectric's own folder (deleted after the run) becomes a link to it, so no link is left dangling
        String data = RuntimeEnvironment.getApplication().getFilesDir().getParent();
        ShellUtils.execReadOutput("d=/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "; [ -L $d ] && rm $d; mkdir -p $d && cp -a "
                + data + "/. $d/ && rm -rf " + data + " && ln -s $d " + data);
        ShadowSettings.setCanDrawOverlays(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity load = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        snap(load.getWindow().getDecorView(), "load", View.MeasureSpec.EXACTLY);
        pump(() -> ShadowDialog.getLatestDialog() != null || shadowOf(load).peekNextStartedActivity() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        if (update != null) {
            snap(update.getWindow().getDecorView(), "update", View.MeasureSpec.AT_MOST);
            update.findViewById(R.id.ok).performClick();
            View bar = update.findViewById(R.id.progress_bar);
            pump(() -> bar.getVisibility() == View.GONE);
            Thread.sleep(3000); // pm install runs in the root shell
            return;
        }
        Intent next = shadowOf(load).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        snap(main.getWindow().getDecorView(), "main", View.MeasureSpec.EXACTLY);
        // the store button: the store screen with its first page of apps
        main.findViewById(R.id.button_to_store).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        pump(() -> !store.appList.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        snap(store.getWindow().getDecorView(), "store", View.MeasureSpec.EXACTLY);
        // a search: the store's header with its back button too
        store.binding.search.setText("象棋");
        store.binding.buttonSearch.performClick();
        pump(() -> store.appList.size() == 1);
        snap(store.getWindow().getDecorView(), "store-search", View.MeasureSpec.EXACTLY);
    }
}
