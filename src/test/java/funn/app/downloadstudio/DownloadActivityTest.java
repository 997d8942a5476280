/*
 * Runs DownloadActivity against a PostServer serving a temporary folder: each test opens a
 * /p/NAME/ link, waits for loading to end, then checks the preview, the ads, what is saved under
 * InstaSaver and the toast shown. photo has only a jpg, clip has a jpg and an mp4, and missing has
 * neither, so the server answers 404 for it.
 */
package funn.app.downloadstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.PostServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startPostServer() throws Exception {
        // The 40 by 30 size lets the assertions tell this image apart and check both sides of the
        // preview.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", folder.newFile("photo.jpg"));
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", folder.newFile("clip.jpg"));
        Files.write(folder.newFile("clip.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Port 0 lets the system choose a free port; open() reads the real one back from the
        // server.
        server = PostServer.start(folder.getRoot(), 0);
    }

    @After
    public void stopPostServer() {
        server.stop(0);
    }

    private DownloadActivity open(String post) {
        // Passes the link in the "URL" extra, the key ClipService also uses.
        Intent intent = new Intent().putExtra("URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/p/" + post + "/");
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        // The tests take the progress layout turning GONE as the sign that the page has loaded.
        waitFor(() -> activity.findViewById(R.id.lout_progress).getVisibility() == View.GONE);
        return activity;
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // Each pass runs the callbacks posted to the main looper, then sleeps so background work
        // can go on, failing after 20 seconds.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static File saved(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "InstaSaver/" + folder).listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void photoPostIsPreviewedWithTheNativeAdThenSaved() throws Exception {
        DownloadActivity activity = open("photo");
        ImageView preview = activity.findViewById(R.id.img_preview);
        assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        LinearLayout ads = activity.findViewById(R.id.native_ad_container);
        assertEquals(1, ads.getChildCount());
        TextView body = ads.findViewById(R.id.native_ad_body);
        assertTrue(body.getText().toString().contains(activity.getString(R.string.Native_Ad)));

        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        List<String> events = new ArrayList<>();
        InterstitialAdListener listener = ReflectionHelpers.getField(interstitial, "listener");
        // Wraps the activity's own listener in a proxy that records each callback name before
        // forwarding it, so only events from here on are recorded.
        interstitial.setAdListener((InterstitialAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterstitialAdListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.invoke(listener, args);
                }));

        activity.findViewById(R.id.lout_download).performClick();
        waitFor(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));

        File photo = saved("Images");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Expects Insta- then today's yyyy-MM-dd date and three more two-digit groups, then .jpg.
        assertTrue(photo.getName(), photo.getName().matches("Insta-" + today + "(-\\d\\d){3}\\.jpg"));
        // Same bytes as the served file, so the image is saved as downloaded.
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "photo.jpg").toPath()), Files.readAllBytes(photo.toPath()));
        assertEquals(30, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
        // The stub's show() reports displayed then dismissed, and onAdLoaded comes only from
        // loadAd, so this order means the interstitial was shown on download and loaded again
        // after it closed.
        assertEquals("[onInterstitialDisplayed, onInterstitialDismissed, onAdLoaded]", events.toString());
        // True only because that reload follows show(), which leaves the stub unloaded.
        assertTrue(interstitial.isAdLoaded());
    }

    @Test
    public void videoPostIsSavedAsMp4() throws Exception {
        DownloadActivity activity = open("clip");
        activity.findViewById(R.id.lout_download).performClick();
        waitFor(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));

        File video = saved("Videos");
        assertTrue(video.getName(), video.getName().endsWith(".mp4"));
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "clip.mp4").toPath()), Files.readAllBytes(video.toPath()));
        // The clip post also has a jpg, yet only the video may be saved.
        assertNull(saved("Images"));
    }

    @Test
    public void pageWithNoPostSavesNothing() {
        DownloadActivity activity = open("missing");
        activity.findViewById(R.id.lout_download).performClick();
        // Waits until the latest dialog has closed before checking the result.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // The 404 page leaves both folders without files.
        assertNull(saved("Images"));
        assertNull(saved("Videos"));
    }

    @Test
    public void backClosesTheScreen() {
        DownloadActivity activity = open("photo");
        activity.findViewById(R.id.lout_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
