/*
 * Checks two behaviours under Robolectric: the application starts ClipService unless the "Service"
 * flag in the "DownloadStudio" preferences, the ones SharePreference.GetService reads, is saved
 * false; and ClipService opens DownloadActivity only for copied links, and only while it is alive.
 */
package funn.app.downloadstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startStartsTheClipServiceUnlessSavedOff() {
        // The application's start has already queued this service intent; reading it also takes it
        // off the queue, so the later null check sees only what the second onCreate starts.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClipService.class.getName(), started.getComponent().getClassName());

        app.getSharedPreferences("DownloadStudio", Context.MODE_PRIVATE).edit().putBoolean("Service", false).commit();
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void copyingALinkOpensTheDownloadScreenAndOtherTextNothing() {
        // create() runs onCreate, which registers the clipboard listener.
        ServiceController<ClipService> service = Robolectric.buildService(ClipService.class).create();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("post", "https://example.com/p/abc/"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/p/abc/", opened.getStringExtra("URL"));

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "just some words"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // destroy() removes the listener, so a new link starts nothing.
        service.destroy();
        clipboard.setPrimaryClip(ClipData.newPlainText("post", "https://example.com/p/def/"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
