/*
 * Sends the boot-completed broadcast and checks that the receiver writes the saved settings back
 * to the phone's dg configuration. It also checks that it clears the need-over flag, records a
 * boot time, and starts BackService with the boot extra. phone reads a key of that configuration.
 */
package com.vallenix.cloudphoneplugin;

import static com.vallenix.cloudphoneplugin.PluginActivityTest.phone;
import static com.vallenix.cloudphoneplugin.StartApp.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.core.ShellUtils;

import com.vallenix.cloudphoneplugin.tools.Setting;
import com.vallenix.cloudphoneplugin.tools.mAppData;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    @Test
    public void bootAppliesTheSettingsAgainAndStartsTheService() throws Exception {
        Setting s = mAppData.setting;
        s.setKeepProcess(new HashSet<>(Set.of("com.stub.chess")));
        // A hidden app is stored as package,label, and only the package reaches the phone's
        // hideApp.
        s.setHideApp(new HashSet<>(Set.of("com.stub.black,Black")));
        s.setProxyType("socks5");
        s.setLocationLat("1.5");
        // The model is stored as brand,name and shows up as two separate model keys.
        s.setModelConfig("HUAWEI,P40");
        s.setTabletMode(true);
        s.setEDX(true);
        s.setNeedOverLspAndEdx(true);
        s.setNeedBootService(true);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The flag clears once the settings have been applied, so waiting on it orders the checks
        // below after that work.
        assertTrue(pump(() -> !s.getNeedOverLspAndEdx()));
        assertTrue(s.getEDX() && s.getBootTime() > 0);
        assertEquals("com.stub.chess|com.stub.black|socks5|1.5|HUAWEI P40|true", phone("keepProcess") + "|" + phone("hideApp") + "|"
                + phone("proxy.type") + "|" + phone("location.lat") + "|" + phone("model.brand") + " " + phone("model.name") + "|" + phone("tabletMode"));
        // Robolectric records started services instead of running them, so the intent is taken
        // from the shadow application.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("boot", false));
        ShellUtils.execReadOutput("dg config -a hideApp="); // the other tests' phone lists all its apps
    }
}
