/*
 * Tests BackService against the phone's files under $PHONE_HOME. It covers the boot start,
 * stopping when no limit is set, the parsing of memory use, and restart timing. pump waits for a
 * condition and reports whether it became true.
 */
package com.vallenix.cloudphoneplugin;

import static com.vallenix.cloudphoneplugin.StartApp.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallenix.cloudphoneplugin.tools.Setting;
import com.vallenix.cloudphoneplugin.tools.mAppData;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.ShellUtils;

@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {
    /**
     * The root of the phone's files; the tests read process and reboot records under it.
     */
    static final String PHONE = System.getenv("PHONE_HOME");

    static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void bootStartRestartsTheAppAboveItsLimitStartsTheBootAppsAndRestartsThePhoneWhenDue() throws Exception {
        // Installs two packages, big and boot, through pm and force-stops them, so boot has no
        // process until the service starts it.
        ShellUtils.execReadOutput("t=$PHONE_HOME/tmp; mkdir -p $t; for p in big boot; do printf \"package=com.stub.bg.$p\\nversionCode=1\\n\" > $t/$p.apk;"
                + " pm install $t/$p.apk; am force-stop com.stub.bg.$p; done");
        File big = new File(PHONE, "proc/com.stub.bg.big");
        // big runs with a PSS of 300000 KB, above its limit of 200, which is 204800 KB. Restarting
        // it should rewrite this file with another PSS.
        Files.writeString(big.toPath(), "pid=1\npss=300000\n");
        File reboots = new File(PHONE, "reboots");
        // The reboots file grows with each phone restart, so a longer file after the run shows a
        // restart happened.
        long before = reboots.length();
        Setting s = mAppData.setting;
        s.setMemoryMonitor("{\"com.stub.bg.big\":\"200\"}");
        s.setStartOnBoot(new HashSet<>(Set.of("com.stub.bg.boot")));
        // Mode 1 with an interval of 1 minute and a last restart 61 seconds ago makes a restart
        // due at once.
        s.setRestartOnTimeMode(1);
        s.setRestartOnTimeInterval(1);
        s.setRestartOnTimeLastInterval(System.currentTimeMillis() - 61_000);
        Robolectric.buildService(BackService.class, new Intent().putExtra("boot", true)).create().startCommand(0, 1);
        assertTrue(pump(() -> new File(PHONE, "proc/com.stub.bg.boot").exists() && reboots.length() > before
                && read(big).contains("pss=") && !read(big).contains("pss=300000")));
        // The service stores the time of the restart it made, so the recorded restart is now under
        // a minute old.
        assertTrue(System.currentTimeMillis() - s.getRestartOnTimeLastInterval() < 60_000);
    }

    @Test
    public void stopsWhenNothingIsSet() throws Exception {
        // A limit of 0 and an empty limit both count as unset, so the service has nothing to watch
        // and stops itself.
        mAppData.setting.setMemoryMonitor("{\"com.stub.notes\":\"0\",\"com.stub.chess\":\"\"}");
        BackService service = Robolectric.buildService(BackService.class).create().startCommand(0, 1).get();
        assertTrue(pump(() -> shadowOf(service).isStoppedBySelf()));
    }

    @Test
    public void monitorTakesTheProcessListsPssAgainstTheLimit() {
        // Only the Total PSS by process section counts, so com.b's RSS line and com.c's
        // OOM-adjustment line are ignored. com.a at 204801K exceeds 200 * 1024 = 204800K, while
        // com.b, exactly equal, does not. com.x has no limit.
        String meminfo = "Total RSS by process:\n    999,999K: com.b (pid 2)\n\nTotal PSS by process:\n"
                + "    204,801K: com.a (pid 1 / activities)\n    204,800K: com.b (pid 2)\n     50,000K: com.x (pid 4)\n\n"
                + "Total PSS by OOM adjustment:\n    300,000K: Foreground\n        300,000K: com.c (pid 3)\n";
        assertEquals(List.of("com.a"), BackService.overLimit(new HashMap<>(Map.of("com.a", "200", "com.b", "200", "com.c", "200")), meminfo));
    }

    @Test
    public void restartComesAfterTheIntervalOrOnceAtASetTime() {
        long now = System.currentTimeMillis();
        // In interval mode, exactly 30 minutes since the last restart is due, and 29 minutes is
        // not.
        assertTrue(BackService.restartDue(1, 30, now - 30 * 60_000, null, now));
        assertFalse(BackService.restartDue(1, 30, now - 29 * 60_000, null, now));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long at8 = c.getTimeInMillis();
        // Set times are minutes of the day, with -1 for an empty slot; 8 * 60 matches 08:00, the
        // time built above.
        long[] times = {-1, 8 * 60, -1};
        // In set-time mode, 30 seconds past 08:00 with no restart recorded (-1) is due.
        assertTrue(BackService.restartDue(2, -1, -1, times, at8 + 30_000));
        assertFalse(BackService.restartDue(2, -1, at8 + 10_000, times, at8 + 30_000)); // done already
        assertFalse(BackService.restartDue(2, -1, -1, times, at8 + 5 * 60_000)); // set later that day
        assertFalse(BackService.restartDue(2, -1, -1, times, at8 - 1_000));
        // Mode 0 gives no restart here, though interval 1 with no last restart would be due in
        // mode 1.
        assertFalse(BackService.restartDue(0, 1, -1, times, now));
    }
}
