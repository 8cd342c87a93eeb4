/*
 * Runs Starter's entry points and SaveFile: the no-argument run, createAppToStore, installAppList
 * and a socket-fed file write. They run against the store started for the class and the phone's
 * shell tools. The store's state is read back by posting to findAppByPackNames and flattening each
 * listed app into "package=versionNum " pairs. The results of installAppList are read with pm
 * path. The last two tests start the code in a separate process through app_process in a root
 * shell, as the phone does.
 */
package com.vallenix.cloudphoneplugin.back;

import static com.vallenix.cloudphoneplugin.StartApp.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.vallenix.cloudphoneplugin.StartApp;

import java.io.DataOutputStream;
import java.io.File;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.HttpClientHolder;
import app.core.ShellSession;
import app.core.ShellUtils;
import okhttp3.FormBody;

/** The root server process's jobs, run in this JVM against the store stand-in and the phone's tools. */
@RunWith(RobolectricTestRunner.class)
public class StarterTest {

    @BeforeClass
    public static void startStore() {
        StartApp.startStore("stubs/store/catalogue.txt", 0);
    }

    /** The store's versionNum of each package it lists. */
    private static String storeVersions(String packNames) throws Exception {
        // The reply arrives on the client's callback, and a one-slot queue passes it to the test
        // thread. A null reply is turned into "" because ArrayBlockingQueue.add rejects null.
        BlockingQueue<Object> reply = new ArrayBlockingQueue<>(1);
        HttpClientHolder.post(System.getProperty("store.server") + "/yunApp/appDataManage/findAppByPackNames",
                new FormBody.Builder().add("packNames", packNames).build(), json -> reply.add(json == null ? "" : json));
        // poll gives null after 20 seconds. Both null and "" fail the instanceof check and give an
        // empty list, so the method returns "".
        Object json = reply.poll(20, TimeUnit.SECONDS);
        JSONArray list = json instanceof JSONObject ? ((JSONObject) json).getJSONArray("list") : new JSONArray();
        StringBuilder versions = new StringBuilder();
        // Each app adds "packName=versionNum "; notes 5 then chess 9 give "com.stub.notes=5
        // com.stub.chess=9 ", and the trailing space is part of the strings the tests expect.
        for (int i = 0; i < list.length(); i++) {
            versions.append(list.getJSONObject(i).getString("packName")).append('=').append(list.getJSONObject(i).getInt("versionNum")).append(' ');
        }
        return versions.toString();
    }

    private static boolean storeShows(String packNames, String versions) throws InterruptedException {
        // Any failed request or parse counts as a mismatch, so pump goes on asking.
        return pump(() -> {
            try {
                return storeVersions(packNames).equals(versions);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void checkAppUploadUploadsMissingAndNewerAppsButNotBlacklistedOrOlderOnes() throws Exception {
        // the phone has notes 3, chess 9, camera 4, black 4; the store notes 5, chess 7, black 4 (blacklisted)
        Starter.main();
        // Expected: notes stays at the store's 5 because the phone's 3 is older, chess rises to
        // the phone's 9, camera is added at 4, and black keeps its 4.
        assertTrue(storeShows("com.stub.notes,com.stub.chess,com.stub.camera,com.stub.black",
                "com.stub.notes=5 com.stub.chess=9 com.stub.camera=4 com.stub.black=4 "));
    }

    @Test
    public void createAppToStoreTakesBase64Json() throws Exception {
        File apk = File.createTempFile("made", ".apk");
        File icon = File.createTempFile("made", ".png");
        // The APK file is plain key=value lines, the same form the other tests install with pm.
        Files.writeString(apk.toPath(), "package=com.stub.made\nversionCode=2\nversionName=0.2\n");
        Files.writeString(icon.toPath(), "icon");
        String json = new JSONObject().put("packageName", "com.stub.made").put("versionName", "0.2").put("versionCode", 2)
                .put("appName", "Made").put("iconFilePath", icon.getPath()).put("apkFilePath", apk.getPath())
                .put("appType", "000.001").put("appInfo", "made here").toString();
        // NO_WRAP keeps the encoded JSON free of line breaks, so it passes as a single argument.
        Starter.main("createAppToStore", Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        assertTrue(storeShows("com.stub.made", "com.stub.made=2 "));
    }

    @Test
    public void installAppListInstallsTheStoresAppsOnly() throws Exception {
        // as the README runs it: app_process through su, on the store this test started
        ShellSession shell = ShellUtils.getSuShell();
        // The -D option hands the child process this test's store address. The list mixes two
        // store apps with one unpublished package and one that is not in the store.
        shell.addCommand("app_process -Dstore.server=" + System.getProperty("store.server") + " /system/bin "
                + Starter.class.getName() + " installAppList com.stub.reader,com.stub.rpg,com.stub.beta,com.stub.none");
        shell.execute();
        shell.waitFor();
        assertTrue(ShellUtils.execReadOutput("pm path com.stub.reader").contains("base.apk"));
        // rpg comes from the two-part XAPK, so its paths include split APKs.
        assertTrue(ShellUtils.execReadOutput("pm path com.stub.rpg").contains("split_"));
        // not published, and not in the store
        assertEquals("", ShellUtils.execReadOutput("pm path com.stub.beta; pm path com.stub.none").trim());
        // Both installs are removed so that later tests find the phone with only its seeded
        // packages.
        ShellUtils.execReadOutput("pm uninstall com.stub.reader; pm uninstall com.stub.rpg"); // the phone as seeded
    }

    @Test
    public void saveFileWritesWhatItsSocketReceives() throws Exception {
        // as the phone starts it: app_process through su, named by its local socket
        Path socket = Path.of(System.getenv("PHONE_HOME"), "sockets", "saveFileTest");
        // A socket file left from an earlier run would satisfy the wait below before the new
        // process is listening.
        Files.deleteIfExists(socket);
        ShellSession shell = ShellUtils.getSuShell();
        shell.addCommand("app_process /system/bin " + SaveFile.class.getName() + " saveFileTest");
        shell.execute();
        assertTrue(pump(() -> Files.exists(socket)));
        File received = new File(Files.createTempDirectory("received").toFile(), "new/data.bin");
        byte[] path = received.getPath().getBytes(StandardCharsets.UTF_8);
        // Protocol: a 4-byte big-endian length from writeInt, that many UTF-8 path bytes, then the
        // file's bytes until the stream is closed. The path's "new" folder does not exist yet, so
        // the receiver has to create it.
        try (DataOutputStream out = new DataOutputStream(Channels.newOutputStream(SocketChannel.open(UnixDomainSocketAddress.of(socket))))) {
            out.writeInt(path.length);
            out.write(path);
            out.write("the file".getBytes(StandardCharsets.UTF_8));
        }
        // The process is waited for after the socket is closed, so the file is complete before it
        // is read.
        shell.waitFor();
        assertEquals("the file", Files.readString(received.toPath()));
    }
}
