/*
 * Starts GetAppInfoService, waits for it to write the appInfo file in its files directory, then
 * checks that it stopped itself.
 */
package com.vallenix.cloudphoneplugin;

import static com.vallenix.cloudphoneplugin.StartApp.pump;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetAppInfoServiceTest {
    @Test
    public void startedServiceWritesTheAppListAndStops() throws Exception {
        GetAppInfoService service = Robolectric.buildService(GetAppInfoService.class).create().startCommand(0, 1).get();
        File appInfo = new File(service.getFilesDir(), "appInfo");
        assertTrue(pump(() -> {
            try {
                // the phone's user apps with their labels; no system app
                String text = Files.readString(appInfo.toPath());
                // Each line must be package|label|a run of base64 characters, ended by a newline.
                // The newline before com.stub.camera means its line is not the first.
                return text.contains("\ncom.stub.camera|相机|") && text.matches("([a-z][.a-z]+\\|[^|\n]+\\|[A-Za-z0-9+/=]+\n)+") && !text.contains("com.android.settings");
            } catch (Exception e) {
                // A file not yet written reads as a failure, so pump keeps waiting.
                return false;
            }
        }));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
