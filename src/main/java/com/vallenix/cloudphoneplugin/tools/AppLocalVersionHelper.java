/*
 * Reads and writes a text file under /sdcard/.cloudphone, keeping its content cached for up to 5
 * seconds; both methods lock on the class. A missing or unreadable file reads as "{}", and the
 * content is never parsed here.
 */
package com.vallenix.cloudphoneplugin.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class AppLocalVersionHelper
{
    private static final File file = new File("/sdcard/.cloudphone", "app_version.json");
    private static String cachedContent = "{}";
    /**
     * Starts at 0, so the first read always goes to disk.
     */
    private static long lastReadTime = 0;
    private static final long READ_INTERVAL_MS = 5000;

    public synchronized static String read()
    {
        long nowTime = System.currentTimeMillis();
        // Example: a disk read at 1000 ms is reused by a read at 4000 ms, and a read at 6000 ms
        // goes to disk again.
        if (nowTime - lastReadTime < READ_INTERVAL_MS)
            return cachedContent;
        if (!file.exists())
            cachedContent = "{}";
        else
        {
            StringBuilder content = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new FileReader(file)))
            {
                String line;
                while ((line = reader.readLine()) != null)
                    content.append(line).append("\n");
                // Lines come back joined by "\n" and trimmed, so leading and trailing whitespace
                // is dropped.
                cachedContent = content.toString().trim();
            } catch (IOException ignored)
            {
                cachedContent = "{}";
            }
        }
        lastReadTime = nowTime;
        return cachedContent;
    }

    public synchronized static boolean write(String content)
    {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists())
        {
            if (!dir.mkdirs())
                return false;
        }
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, false)))
        {
            writer.write(content);
            writer.flush();
            // Updating the cache here lets the next read return the new content without waiting
            // out the interval.
            cachedContent = content;
            lastReadTime = System.currentTimeMillis();
        } catch (IOException ignored)
        {
            return false;
        }
        return true;
    }
}
