/*
 * Starts SetCmdService with a "cmd" extra and checks the setting, the phone's config (through
 * PluginActivityTest.phone) and its process records afterwards.
 */
package com.vallenix.cloudphoneplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.vallenix.cloudphoneplugin.tools.mAppData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetCmdServiceTest {
    static void cmd(String cmd) {
        // Each call builds a new service, runs onCreate and then onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(SetCmdService.class, new Intent().putExtra("cmd", cmd)).create().startCommand(0, 1);
    }

    @Test
    public void setReplacesAndAddJoinsTheKeptProcesses() throws Exception {
        cmd("setKeepProcess:com.x");
        cmd("setKeepProcess:com.a,com.b");
        cmd("addKeepProcess:com.c");
        // The second set drops com.x from the first; the add then appends com.c to what remains.
        assertEquals(Set.of("com.a", "com.b", "com.c"), mAppData.setting.getKeepProcess());
        assertEquals(Set.of("com.a", "com.b", "com.c"),
                Set.of(PluginActivityTest.phone("keepProcess").split(",")));
    }

    @Test
    public void clearMemoryEndsTheAppProcesses() throws Exception {
        Path proc = Path.of(System.getenv("PHONE_HOME"), "proc", "com.stub.notes");
        // A fake process record for the notes app, which clearMemory must delete.
        Files.writeString(proc, "pid=1\npss=1000\n");
        cmd("clearMemory");
        assertFalse(Files.exists(proc));
    }
}
