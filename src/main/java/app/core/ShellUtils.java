package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import shell.SuShell;

public class ShellUtils {

    public static void logToast(String tag, String msg, boolean toast) {
        Log.i(tag, String.valueOf(msg));
        if (toast && AppGlobals.applicationContext != null) {
            AppGlobals.uiHandler.post(() -> Toast.makeText(AppGlobals.applicationContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static ShellSession getSuShell() {
        return new SuShell();
    }

    /**
     * Runs cmd in su and returns what it printed (stderr included), or null when it can't run.
     */
    public static String execReadOutput(String cmd) {
        try {
            Process process = new ProcessBuilder("su").redirectErrorStream(true).start();
            OutputStream stdin = process.getOutputStream();
            stdin.write((cmd + "\nexit\n").getBytes());
            stdin.close();
            String output = readAll(process.getInputStream()).toString();
            process.waitFor();
            return output;
        } catch (Exception e) {
            return null;
        }
    }

    /** cmd's argument s as one word for sh: in '...', each ' written '\''. */
    public static String quote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    public static void startUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void saveFile(int rawResId, File dest) {
        try (InputStream in = AppGlobals.applicationContext.getResources().openRawResource(rawResId);
             OutputStream out = new FileOutputStream(dest)) {
            readAll(in).writeTo(out);
        } catch (Exception e) {
            logToast("saveFile", e.toString(), false);
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static ByteArrayOutputStream readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes;
    }
}
